/*
 * Receives a filtered list of PdfModel entries through getFilterData.
 */
package com.android.educationlibrary.pdf;

import com.android.baselibrary.database.model.PdfModel;

import java.util.List;

public interface PdfFilterListener {
    void getFilterData(List<PdfModel> pdfModels);
}
