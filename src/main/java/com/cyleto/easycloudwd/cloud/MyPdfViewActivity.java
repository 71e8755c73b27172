/*
 * Downloads a PDF from the opened folder into the cache on a worker thread, opens it with
 * PdfRenderer and shows one page at a time with next and previous buttons. Files not ending in
 * .pdf are handed to DocumentTablet, and this activity finishes. The renderer is shared between
 * the download thread, showPage and onDestroy, and the buttons stay disabled until the first page
 * is shown.
 */
package com.cyleto.easycloudwd.cloud;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyleto.easycloudwd.R;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

// Shows a PDF from the device page by page; other documents go on to DocumentTablet
public class MyPdfViewActivity extends AppCompatActivity {
    private ImageView img;
    private Button next;
    private Button previous;
    /**
     * Zero-based index of the page on screen; the buttons step from it.
     */
    private int currentpage = 0;
    /**
     * Set by the download thread and read on the UI thread. It stays null when the download or the
     * opening fails.
     */
    PdfRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String filename = getIntent().getStringExtra("filename");
        // The check ignores case: "Report.PDF" stays here, while "notes.docx" goes to
        // DocumentTablet, and this activity finishes without setting a layout.
        if (!filename.toLowerCase().endsWith(".pdf")) {
            Intent intent = new Intent(this, DocumentTablet.class);
            intent.putExtra("filename", filename);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.document_tablet);
        setTitle(filename);
        img = (ImageView) findViewById(R.id.pdf_image);
        next = (Button) findViewById(R.id.next);
        previous = (Button) findViewById(R.id.previous);
        // Both buttons start disabled so that no page is requested before the renderer exists;
        // showPage enables them.
        next.setEnabled(false);
        previous.setEnabled(false);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPage(currentpage + 1);
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPage(currentpage - 1);
            }
        });
        final String url = ServiceInformationCls.fileContents(filename, null);
        // Every document uses the same cache file name, so each download overwrites the previous
        // one.
        final File file = new File(getCacheDir(), "document.pdf");
        new Thread() {
            @Override
            public void run() {
                try {
                    // Downloading and opening both happen off the UI thread. Any IOException
                    // leaves renderer null, and a toast follows.
                    FileUtils.copyURLToFile(new URL(url), file);
                    renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                } catch (IOException e) {
                    renderer = null;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (renderer == null) {
                            Toast.makeText(MyPdfViewActivity.this, "The document could not be opened", Toast.LENGTH_LONG).show();
                        } else {
                            showPage(0);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Renders the page at index into a new bitmap of the page's size, filled with white first so
     * that transparent areas are not drawn black. The button states keep index in range: in a
     * 3-page file, index 2 disables next (2 + 1 < 3 is false) and index 0 disables previous.
     */
    void showPage(int index) {
        PdfRenderer.Page page = renderer.openPage(index);
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // A PdfRenderer allows only one open page at a time, so the page is closed before any
        // other can be opened.
        page.close();
        img.setImageBitmap(bitmap);
        currentpage = index;
        previous.setEnabled(index > 0);
        next.setEnabled(index + 1 < renderer.getPageCount());
    }

    @Override
    protected void onDestroy() {
        // The renderer is null when loading failed or has not finished yet.
        if (renderer != null) {
            renderer.close();
        }
        super.onDestroy();
    }
}
