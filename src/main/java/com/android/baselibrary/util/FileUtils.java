package com.android.baselibrary.util;

import java.io.File;
import java.io.IOException;

/** Files on the phone's storage. */
public class FileUtils {

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /** Creates the folder and an empty file in it, if missing; true when the file exists after. */
    public static boolean createFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) folder.mkdirs();
        File file = new File(folder, name);
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
