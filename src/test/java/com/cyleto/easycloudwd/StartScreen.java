/*
 * Runs as a JUnit test under Robolectric with native graphics, so drawing produces real pixels.
 * Stubs are started and announced before the activity is built. Then the activity's decor view is
 * drawn into a bitmap and saved as a PNG.
 */
package com.cyleto.easycloudwd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyleto.easycloudwd.ui.tv.TvBrowseActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.Stubs;

/*
 * The README's start (not one of the tests): the host's part. Brings the stand-ins up, starts the
 * launcher TvBrowseActivity under Robolectric and writes a picture of its screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        Stubs.start();
        Stubs.announce(true);
        // setup() drives create, start and resume, so the window has its size before drawing.
        TvBrowseActivity activity = Robolectric.buildActivity(TvBrowseActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        // try-with-resources closes the stream even if compress throws; PNG is lossless, so the
        // quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The start screen: " + file.getAbsolutePath());
    }
}
