// Stand-in for the device's PDF renderer (host): Android's PdfRenderer draws with native pdfium,
// which Robolectric lacks. This shadow reads the same file with PDFBox: the real page count and
// page sizes, and each page drawn into the app's bitmap. Registered in robolectric.properties.
package stubs;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer real;
    private ParcelFileDescriptor input;
    private PDDocument doc;

    /** Reads the whole file; a file that is not a PDF throws, as the platform's does. */
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        doc = PDDocument.load(bytes.toByteArray());
    }

    @Implementation
    protected int getPageCount() {
        return doc.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Unlike Android's PdfRenderer, a page may be opened while another is still open; the
        // platform throws IllegalStateException then.
        if (index < 0 || index >= doc.getNumberOfPages()) throw new IllegalArgumentException("Invalid page index");
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        doc.close();
        input.close();
    }

    @Implementation
    protected void finalize() {
    }

    /** A page: its size in points (1/72 inch) and its drawing, scaled to fit the bitmap. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private PDDocument doc;
        private int index;
        private PDRectangle box;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            ShadowPdfRenderer r = Shadow.extract(renderer);
            this.doc = r.doc;
            this.index = index;
            this.box = doc.getPage(index).getCropBox();
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return Math.round(box.getWidth());
        }

        @Implementation
        protected int getHeight() {
            return Math.round(box.getHeight());
        }

        /**
         * This stub ignores destClip, transform and renderMode, which the platform applies. It
         * scales the page to fit while keeping its aspect ratio, and draws it at the bitmap's
         * top-left corner.
         */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            float scale = Math.min(destination.getWidth() / box.getWidth(), destination.getHeight() / box.getHeight());
            BufferedImage page;
            try {
                page = new PDFRenderer(doc).renderImageWithDPI(index, 72 * scale);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            int w = Math.min(page.getWidth(), destination.getWidth());
            int h = Math.min(page.getHeight(), destination.getHeight());
            int[] argb = page.getRGB(0, 0, w, h, null, 0, w);
            destination.setPixels(argb, 0, w, 0, 0, w, h);
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected void finalize() {
        }
    }
}
