package com.cyleto.easycloudwd.cloud;

import com.cyleto.easycloudwd.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;





import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.Stubs;

// Runs the app as a user would: the stand-ins up, the main looper turned until the screen is ready
public final class Screens {

    public static void stubs(boolean announced) throws Exception {
        Stubs.start();
        Stubs.announce(announced);
    }

    /**
     * Each round advances the main looper by 50 ms of shadow time and runs what fell due, checks
     * the condition, then sleeps 50 ms of real time so background threads can post. A condition
     * that is already true still costs one round, so until(() -> true) simply flushes the looper
     * once. After 30 seconds the test fails.
     */
    public static void until(Callable<Boolean> ready) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (ready.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("the screen did not get ready");
    }

    // the device's share "Public" as the app opens it: ConnectedActivity with the extras that DevicesActivity
    // sends for the device on the local network, then a tap on the share
    public static Files_Activity publicShare() throws Exception {
        return share(localDevice());
    }

    public static ConnectedActivity localDevice() throws Exception {
        stubs(false);
        ServiceInformationCls.isLocal = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectedActivity.class)
                .putExtra("Task", "Main").putExtra("Session_Username", "").putExtra("DeviceId", "")
                .putExtra("Session_IpAddress", "/127.0.0.1").putExtra("Http_port", "80")
                .putExtra("Https_port", "443").putExtra("cloudDType", "WCC4M1234567");
        return Robolectric.buildActivity(ConnectedActivity.class, intent).setup().get();
    }

    public static Files_Activity share(ConnectedActivity connected) throws Exception {
        return share(connected, 1);
    }

    // the share at the given place of the list (0 Media, 1 Public, 2 Scans.2019), opened
    public static Files_Activity share(ConnectedActivity connected, int place) throws Exception {
        final ListView shares = (ListView) connected.findViewById(R.id.share_list);
        // The list may have no adapter right after setup, so it is awaited before use.
        until(() -> shares.getAdapter() != null);
        // All shares sit in the first row's holder, and place picks the child to click. A place
        // beyond the row's children gets null from getChildAt.
        View row = shares.getAdapter().getView(0, null, shares);
        ((ViewGroup) row.findViewById(R.id.bookshelf_item_holder)).getChildAt(place).performClick();
        return folder(connected);
    }

    // the folder that the given screen opens, once its entries are listed
    public static Files_Activity folder(Activity from) throws Exception {
        final Files_Activity files = next(from, Files_Activity.class);
        // The closing of the progress dialog marks the end of the folder's listing, so names()
        // sees every entry.
        until(() -> !files.progress.isShowing());
        return files;
    }

    /**
     * Every adapter item is read as a String, in the adapter's order, so tests also check the
     * app's sorting.
     */
    public static String[] names(Activity activity, int grid) {
        Adapter adapter = ((AdapterView<?>) activity.findViewById(grid)).getAdapter();
        String[] names = new String[adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) adapter.getItem(i);
        }
        return names;
    }

    public static void tap(Activity activity, int grid, String name) {
        AdapterView<?> view = (AdapterView<?>) activity.findViewById(grid);
        // indexOf gives -1 for a name that is not in the grid, and that value is passed on
        // unchecked.
        int position = Arrays.asList(names(activity, grid)).indexOf(name);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, 0);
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
