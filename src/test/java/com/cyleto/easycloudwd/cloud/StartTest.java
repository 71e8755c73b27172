/*
 * Launches TvBrowseActivity under Robolectric and checks that the connect button shows its label,
 * is visible, and that launching already created the easycloud.db database file.
 */
package com.cyleto.easycloudwd.cloud;

import com.cyleto.easycloudwd.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.cyleto.easycloudwd.ui.tv.TvBrowseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsConnectButtonAndCreatesLoginDatabase() {
        // setup() drives the activity through create, start, resume and visible, so its layout is
        // attached before the button is looked up.
        TvBrowseActivity activity = Robolectric.buildActivity(TvBrowseActivity.class).setup().get();
        Button connect = (Button) activity.findViewById(R.id.btnConnectWithCloud);
        assertEquals("Connect with cloud", connect.getText().toString());
        // isShown is true only when the button and every ancestor are visible and attached to a
        // window.
        assertTrue(connect.isShown());
        assertTrue(activity.getDatabasePath("easycloud.db").exists());
    }
}
