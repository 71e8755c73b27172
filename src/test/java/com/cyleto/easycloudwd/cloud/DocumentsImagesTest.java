/*
 * Tests what tapping a document or an image in the Public share opens. A PDF opens in
 * MyPdfViewActivity, which pages through it. Any other document passes through that screen to
 * DocumentTablet, which asks for storage permission, downloads the file off the UI thread once it
 * is granted, and then hands the file to a viewer app through an ACTION_VIEW intent. An image
 * opens a dialog fragment tagged "slideshow" at the tapped image's place. The last test builds
 * Files_Activity directly with image extras and sets the directory by hand, because it skips the
 * share list.
 */
package com.cyleto.easycloudwd.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cyleto.easycloudwd.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Open a document; view images
@RunWith(RobolectricTestRunner.class)
public class DocumentsImagesTest {

    @Test
    public void aPdfIsShownPageByPage() throws Exception {
        Files_Activity files = Screens.publicShare();
        Screens.tap(files, R.id.grdDocument, "report.pdf");
        final MyPdfViewActivity pdf = Screens.next(files, MyPdfViewActivity.class);
        // The renderer is not there straight after setup, so the test turns the looper until it is
        // before counting the pages.
        Screens.until(() -> pdf.renderer != null);
        assertEquals(3, pdf.renderer.getPageCount());
        // With 3 pages and the first page shown, two taps on next reach page 3, the last, which
        // disables next. Two taps on previous return to page 1, which disables previous and
        // enables next again.
        pdf.findViewById(R.id.next).performClick();
        pdf.findViewById(R.id.next).performClick();
        assertFalse(pdf.findViewById(R.id.next).isEnabled());
        pdf.findViewById(R.id.previous).performClick();
        pdf.findViewById(R.id.previous).performClick();
        assertFalse(pdf.findViewById(R.id.previous).isEnabled());
        assertTrue(pdf.findViewById(R.id.next).isEnabled());
    }

    @Test
    public void anotherDocumentWaitsForTheStoragePermissionThenIsDownloadedForAViewerApp() throws Exception {
        Files_Activity files = Screens.publicShare();
        Screens.tap(files, R.id.grdDocument, "notes.txt");
        // A document that is not a PDF still opens MyPdfViewActivity first, and that screen then
        // starts DocumentTablet.
        MyPdfViewActivity pdf = Screens.next(files, MyPdfViewActivity.class);
        final DocumentTablet tablet = Screens.next(pdf, DocumentTablet.class);
        // The shadow keeps what requestPermissions was last asked for. The test checks with
        // contains rather than equality, so other permissions may be asked in the same request.
        String[] asked = shadowOf(tablet).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Waiting half a second and turning the looper once gives any early download time to start
        // a viewer, if the code would do so before the answer.
        Thread.sleep(500);
        Screens.until(() -> true);
        // the system's permission prompt, and no viewer before the answer
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(tablet).getNextStartedActivity().getAction());
        assertNull(shadowOf(tablet).peekNextStartedActivity());

        // Robolectric does not deliver the permission answer itself. The permission is granted in
        // the shadow application so permission checks agree, and then the callback is called by
        // hand with request code 1 and two grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        tablet.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // the download runs off the UI thread
        assertNull(shadowOf(tablet).peekNextStartedActivity());
        Screens.until(() -> shadowOf(tablet).peekNextStartedActivity() != null);
        Intent view = shadowOf(tablet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent's data is a local file path, and its content must equal the share's notes.txt
        // byte for byte, which shows the whole download was written before the viewer was started.
        assertEquals("Shopping: bread, milk, coffee.\n", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath())));
    }

    @Test
    public void anImageOpensTheSlideshowAtItsPlace() throws Exception {
        Files_Activity files = Screens.publicShare();
        Screens.tap(files, R.id.grdImage, "city.png");
        // The fragment is added through a fragment transaction, so it shows up only after the
        // looper runs.
        Screens.until(() -> files.getSupportFragmentManager().findFragmentByTag("slideshow") != null);
        SlideshowDialogFragment slideshow = (SlideshowDialogFragment) files.getSupportFragmentManager().findFragmentByTag("slideshow");
        TextView count = (TextView) slideshow.getView().findViewById(R.id.lbl_count);
        // The images sort as beach.jpg, city.png, sunset.png, so city.png is at index 1 and the
        // label counts from 1: "2 of 3".
        assertEquals("2 of 3", count.getText().toString());
        ViewPager pager = (ViewPager) slideshow.getView().findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Moving the pager to index 2 updates the label at once, with no looper turn, to "3 of 3".
        pager.setCurrentItem(2);
        assertEquals("3 of 3", count.getText().toString());
    }

    @Test
    public void aFolderOpenedOnAnImageShowsTheSlideshow() throws Exception {
        // The directory is set by hand because the share list that normally sets it is skipped.
        // The extras give position 0 of two images, which the label shows as "1 of 2".
        ServiceInformationCls.Directory = "/Public";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Files_Activity.class).putExtra("filename", "sunset.png")
                .putExtra("position", 0).putExtra("images", new String[]{"sunset.png", "beach.jpg"});
        Files_Activity files = Robolectric.buildActivity(Files_Activity.class, intent).setup().get();
        Screens.until(() -> files.getSupportFragmentManager().findFragmentByTag("slideshow") != null);
        SlideshowDialogFragment slideshow = (SlideshowDialogFragment) files.getSupportFragmentManager().findFragmentByTag("slideshow");
        assertEquals("1 of 2", ((TextView) slideshow.getView().findViewById(R.id.lbl_count)).getText().toString());
    }
}
