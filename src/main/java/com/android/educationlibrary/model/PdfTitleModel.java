package com.android.educationlibrary.model;

/**
 * A sticky header of the PDF list; its index in the list is the rows' title_id.
 */
public class PdfTitleModel {
    private String titleName;

    public PdfTitleModel(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleName() {
        return titleName;
    }
}
