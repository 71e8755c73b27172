/*
 * Stand-in for Android's PDF renderer under Robolectric (for tests and the README's start), which
 * can't run the real one: it reads the document's page count and page size and draws nothing.
 * Registered in src/test/resources/robolectric.properties.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

@Implements(PdfRenderer.class)
public class PdfRendererStub {
    @RealObject
    private PdfRenderer real;
    private int pageCount;
    private int width = 612;
    private int height = 792;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        String pdf = new String(IOUtils.toByteArray(new FileInputStream(input.getFileDescriptor())), StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF-")) {
            throw new IOException("not a PDF document");
        }
        Matcher pages = Pattern.compile("/Type\\s*/Page(?![a-z])").matcher(pdf);
        while (pages.find()) {
            pageCount++;
        }
        // All pages share the first MediaBox of the form 0 0 w h, else 612 by 792, unlike the real
        // renderer's size per page.
        Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*0\\s+0\\s+(\\d+)\\s+(\\d+)").matcher(pdf);
        if (box.find()) {
            width = Integer.parseInt(box.group(1));
            height = Integer.parseInt(box.group(2));
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    /**
     * Several pages may be open at once here, whereas the real renderer then throws
     * IllegalStateException.
     */
    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= pageCount) {
            throw new IllegalArgumentException("no page " + index);
        }
        return Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[]{PdfRenderer.class, int.class}, new Object[]{real, index});
    }

    /**
     * Closing does nothing here, whereas the real renderer closes its descriptor.
     */
    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class PageStub {
        private PdfRendererStub document;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            document = Shadow.extract(renderer);
        }

        @Implementation
        protected int getWidth() {
            return document.width;
        }

        @Implementation
        protected int getHeight() {
            return document.height;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
