/*
 * Global mutable flags, sizes and a path, shared through static fields; the width and height
 * fields read 0 until code elsewhere assigns them.
 */
package com.android.educationlibrary;

public class Status {
    public static boolean isEdit=true;
    public static boolean PDFShowing=false;
    public static int SaveOrEditor=2020;
    public static double daynum=1;
    public static int portrait_width=0;
    public static int portrait_height=0;

    public static int landspace_width=0;
    public static int landspace_height=0;

    public static String pdf_path="/mnt/sdcard/pdf/";
}
