package com.cyleto.easycloudwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import stubs.Stubs;

// Runs the app as a user would: the stand-ins up, the main looper turned until the screen is ready
public final class Screens {

    public static void stubs(boolean announced) throws Exception {
        Stubs.start();
        Stubs.announce(announced);
    }

    public static void until(Callable<Boolean> ready) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ready.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("the screen did not get ready");
    }

    // the next screen that the given one starts, created and shown
    public static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
