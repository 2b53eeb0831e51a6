/*
 * fastjson bean for a file's record: the file name plus a list of per-page entries, each a page
 * string and its ContentLine list.
 */
package com.android.educationlibrary.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class PdfOptionModel {

    @JSONField(name = "FileName")
    private String FileName;

    /**
     * Package-private and left null when the JSON has no "HistoricalRecord" key, so callers must
     * check before iterating.
     */
    @JSONField(name = "HistoricalRecord")
    ArrayList<PdfOption> HistoricalRecord;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public ArrayList<PdfOption> getHistoricalRecord() {
        return HistoricalRecord;
    }

    public void setHistoricalRecord(ArrayList<PdfOption> historicalRecord) {
        HistoricalRecord = historicalRecord;
    }

    /**
     * Its fields carry no JSONField names, so fastjson binds them through the getters and setters
     * as "page" and "content".
     */
    public static class PdfOption {
        String page;
        java.util.ArrayList<ContentLine> content;

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public java.util.ArrayList<ContentLine> getContent() {
            return content;
        }

        public void setContent(java.util.ArrayList<ContentLine> content) {
            this.content = content;
        }
    }
}
