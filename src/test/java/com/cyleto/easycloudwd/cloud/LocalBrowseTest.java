package com.cyleto.easycloudwd.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import com.cyleto.easycloudwd.R;
import com.cyleto.easycloudwd.ui.tv.TvBrowseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// Find the device on the local network, connect to it, browse its folders
@RunWith(RobolectricTestRunner.class)
public class LocalBrowseTest {

    @Test
    public void findsTheAnnouncedDeviceWithItsCatalogImage() throws Exception {
        Screens.stubs(true);
        TvBrowseActivity start = Robolectric.buildActivity(TvBrowseActivity.class).setup().get();
        start.findViewById(R.id.btnConnectWithCloud).performClick();
        DevicesActivity devices = Screens.next(start, DevicesActivity.class);
        ListView list = (ListView) devices.findViewById(R.id.device_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("MyCloud", list.getAdapter().getItem(0));
        assertEquals("Main", devices.getIntent().getStringExtra("activity"));
        assertEquals("/127.0.0.1", devices.getIntent().getStringArrayExtra("cloudDeviceHost")[0]);
        assertEquals("https://catalog.wd2go.com/icons/mycloud.png", devices.getIntent().getStringArrayExtra("Image")[0]);
        Screens.until(LocalBrowseTest::discoveryClosed);
    }

    // the multicast lock is let go and the app's JmDNS closed (the stand-in's own is named after it)
    private static boolean discoveryClosed() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The threads come from a snapshot of live threads, so a JmDNS that is closed but whose
        // threads have not ended yet still counts as open; until() retries until they are gone.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("JmDNS(") && !thread.getName().contains("nas-stub")) {
                return false;
            }
        }
        // The lock count must be back to zero, meaning every lock the discovery took through
        // WifiManager was released.
        return shadowOf(wifi).getActiveLockCount() == 0;
    }

    @Test
    public void leavingTheStartScreenDuringDiscoveryEndsItWithoutACrash() throws Exception {
        // Nothing is announced, so discovery is still searching when the screen is left.
        Screens.stubs(false);
        final Throwable[] crash = new Throwable[1];
        // The default handler catches an exception thrown on any thread that has no handler of its
        // own, such as a discovery thread running after the screen stops. The one-slot array lets
        // the lambda store it, and the finally block removes the handler so later tests behave
        // normally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            ActivityController<TvBrowseActivity> start = Robolectric.buildActivity(TvBrowseActivity.class).setup();
            start.get().findViewById(R.id.btnConnectWithCloud).performClick();
            // The sleep lets discovery get under way before the screen is paused and stopped.
            Thread.sleep(1500);
            start.pause().stop();
            Screens.until(LocalBrowseTest::discoveryClosed);
            // Callbacks that arrive late get half a second to throw before the test asserts.
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        assertNull(crash[0]);
    }

    @Test
    public void connectsToALocalDeviceAndOpensAShare() throws Exception {
        Screens.stubs(false);
        // isLocal is cleared first, so the assertion below proves that the tap on the device set
        // it.
        ServiceInformationCls.isLocal = false;
        Intent found = new Intent(RuntimeEnvironment.getApplication(), DevicesActivity.class)
                .putExtra("cloudDeviceName", new String[]{"MyCloud"}).putExtra("cloudDeviceHost", new String[]{"/127.0.0.1"})
                .putExtra("cloudDeviceType", new String[]{" WCC4M1234567"}).putExtra("Image", new String[]{""})
                .putExtra("activity", "Main");
        DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class, found).setup().get();
        ListView list = (ListView) devices.findViewById(R.id.device_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ConnectedActivity connected = Screens.next(devices, ConnectedActivity.class);
        assertTrue(ServiceInformationCls.isLocal);
        assertEquals("/127.0.0.1", ServiceInformationCls.IpAddress);

        Files_Activity files = Screens.share(connected);
        assertEquals("/Public", ServiceInformationCls.Directory);
        assertEquals("Public", files.getIntent().getStringExtra("filename"));
        assertEquals(View.VISIBLE, files.grid1.getVisibility());
    }

    @Test
    public void sortsTheEntriesIntoSectionsAndGoesDownAndUpTheFolders() throws Exception {
        Files_Activity files = Screens.publicShare();
        // Each section keeps its own order. "DISC.VOB", "The Matrix 1999 720p.mp4", "holiday.mp4"
        // puts upper case before lower case, which a case-insensitive sort would not.
        assertArrayEquals(new String[]{"Empty", "Projects"}, Screens.names(files, R.id.grdFolder));
        assertArrayEquals(new String[]{"letter.docx", "notes.txt", "report.pdf"}, Screens.names(files, R.id.grdDocument));
        assertArrayEquals(new String[]{"beach.jpg", "city.png", "sunset.png"}, Screens.names(files, R.id.grdImage));
        assertArrayEquals(new String[]{"Blue Sky.mp3", "Morning.mp3", "Night Drive.mp3"}, Screens.names(files, R.id.grdAudio));
        assertArrayEquals(new String[]{"DISC.VOB", "The Matrix 1999 720p.mp4", "holiday.mp4"}, Screens.names(files, R.id.grdVideo));
        assertArrayEquals(new String[]{"archive.zip"}, Screens.names(files, R.id.grdOther));
        assertEquals(View.VISIBLE, files.txt6.getVisibility());

        Screens.tap(files, R.id.grdFolder, "Projects");
        // The subfolder opens as a new Files_Activity on top of the share's screen.
        Files_Activity projects = Screens.folder(files);
        assertEquals("/Public/Projects", ServiceInformationCls.Directory);
        assertArrayEquals(new String[]{"plan.txt"}, Screens.names(projects, R.id.grdDocument));
        assertEquals(View.GONE, projects.grid1.getVisibility());
        // Each back press removes one level from Directory. Going back from the share root leaves
        // "", the device's share list.
        projects.onBackPressed();
        assertEquals("/Public", ServiceInformationCls.Directory);
        files.onBackPressed();
        assertEquals("", ServiceInformationCls.Directory);
    }

    @Test
    public void aSongInAFolderOfTheSameNameLeavesThePathForTheWayBack() throws Exception {
        Files_Activity media = Screens.share(Screens.localDevice(), 0);
        Screens.tap(media, R.id.grdFolder, "Live-2020");
        Files_Activity outer = Screens.folder(media);
        Screens.tap(outer, R.id.grdFolder, "Live-2020");
        Files_Activity live = Screens.folder(outer);
        Screens.tap(live, R.id.grdAudio, "Encore.mp3");
        // Tapping a song leaves Directory at the full path. Going back then drops only the last
        // "/Live-2020", leaving "/Media/Live-2020" rather than "/Media".
        assertEquals("/Media/Live-2020/Live-2020", ServiceInformationCls.Directory);
        live.onBackPressed();
        assertEquals("/Media/Live-2020", ServiceInformationCls.Directory);
    }

    @Test
    public void aShareWhoseNameHasAnUnknownExtensionOpens() throws Exception {
        Files_Activity scans = Screens.share(Screens.localDevice(), 2);
        // A share name with a dot, "Scans.2019", still opens as a folder.
        assertEquals("/Scans.2019", ServiceInformationCls.Directory);
        assertArrayEquals(new String[]{"receipt.txt"}, Screens.names(scans, R.id.grdDocument));
    }

    @Test
    public void anEmptyFolderShowsTheEmptyDialogWhoseCancelGoesBack() throws Exception {
        Files_Activity files = Screens.publicShare();
        Screens.tap(files, R.id.grdFolder, "Empty");
        final Files_Activity empty = Screens.folder(files);
        // The empty dialog appears only after the listing ends, so the test waits for it.
        Screens.until(() -> empty.warning.isShowing());
        assertEquals("Empty", empty.warning.getTitleText());
        View cancel = empty.warning.findViewById(cn.pedant.SweetAlert.R.id.cancel_button);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // Cancel finishes the empty folder's screen and restores Directory to its parent,
        // "/Public".
        assertTrue(empty.isFinishing());
        assertEquals("/Public", ServiceInformationCls.Directory);
    }

    @Test
    public void theSettingsButtonReturnsToTheDevicesShares() throws Exception {
        Files_Activity files = Screens.publicShare();
        // The settings item clears Directory and starts ConnectedActivity again. IpAddress is
        // kept, so the shares list again and Public reopens.
        assertTrue(shadowOf(files).clickMenuItem(R.id.setting_btn));
        assertEquals("", ServiceInformationCls.Directory);
        ConnectedActivity connected = Screens.next(files, ConnectedActivity.class);
        assertEquals("/127.0.0.1", ServiceInformationCls.IpAddress);
        Screens.share(connected);
        assertEquals("/Public", ServiceInformationCls.Directory);
    }
}
