package com.android.educationlibrary.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the PDF library: each document is a folder <name>/ holding <name>.pdf, its pages'
 * drawings <name>_<page>.txt and the backups in old/.
 */
public class FileUtils {

    /** Empties a document folder but keeps its PDF, and its drawings when keepDrawings. */
    public static void delete(File dir, boolean keepDrawings) {
        clear(dir, true, keepDrawings);
    }

    /** Empties a document folder, PDF included; keeps its drawings when keepDrawings. */
    public static void deleteAndPdf(File dir, boolean keepDrawings) {
        clear(dir, false, keepDrawings);
    }

    private static void clear(File dir, boolean keepPdf, boolean keepDrawings) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if ((keepPdf && name.endsWith(".pdf")) || (keepDrawings && name.endsWith(".txt"))) {
                continue;
            }
            deleteDirection(f);
        }
    }

    public static void createFolder(String path) {
        new File(path).mkdirs();
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static void copyFile(String from, String to) {
        new File(to).getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Deletes the files in dir, keeping dir. */
    public static void deleteFileInDirection(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDirection(f);
            }
        }
    }

    public static void deleteFileByPath(String path) {
        new File(path).delete();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteDirection(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDirection(f);
            }
        }
        file.delete();
    }

    public static void renameTo(String from, String to) {
        new File(from).renameTo(new File(to));
    }

    /** file itself when free, else the first free "name(1)", "name(2)"... beside it. */
    public static File createOrRenameFile(File file) {
        File free = file;
        for (int i = 1; free.exists(); i++) {
            free = new File(file.getParent(), file.getName() + "(" + i + ")");
        }
        return free;
    }
}
