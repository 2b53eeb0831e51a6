/*
 * Stores one file per page, named <page>.txt, in the "page" folder of the app's private files.
 */
package com.android.educationlibrary.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Drawings of a PDF's pages as the peer sent them (message 1300): one file per page.
 */
public class LocalFileUtil {

    /**
     * Creates the folder on every call, so a write or clear works even before anything was stored.
     */
    private static File dir(Context context) {
        File dir = new File(context.getFilesDir(), "page");
        dir.mkdirs();
        return dir;
    }

    public static void clearAllPage(Context context) {
        FileUtils.deleteFileInDirection(dir(context));
    }

    /**
     * Replaces any earlier file for that page; a write failure is only logged.
     */
    public static void write(Context context, int page, byte[] content) {
        try (FileOutputStream out = new FileOutputStream(new File(dir(context), page + ".txt"))) {
            out.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
