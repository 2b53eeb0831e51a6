/*
 * Opens the PDF read-only on every call and closes renderer and page through try-with-resources,
 * so nothing stays open between calls. Any failure is caught and logged, giving 0 or null.
 */
package com.android.educationlibrary.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;

/**
 * Pages of a PDF as pictures, with the platform's PdfRenderer.
 */
public class PDFToPNGUtil {

    /**
     * Returns 0 when the file cannot be opened, so a missing or broken file looks like an empty
     * document.
     */
    public static int getPdfPageCount(File pdf) {
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY))) {
            return renderer.getPageCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Page index (from 0) drawn on white, or null when the file cannot be read. */
    public static Bitmap pdfToImageByIndex(int index, File pdf) {
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
             PdfRenderer.Page page = renderer.openPage(index)) {
            // Double the page's size: a 612 x 792 page becomes a 1224 x 1584 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
            // Filled white first so any area the page leaves unpainted is white, not transparent.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
