package com.android.educationlibrary.pdf;

/**
 * A PDF file found on the device: its file name and full path.
 */
public class PDFItem {
    private String name;
    private String path;

    public PDFItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }
}
