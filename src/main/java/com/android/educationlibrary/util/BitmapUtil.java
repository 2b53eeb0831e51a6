package com.android.educationlibrary.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapUtil {

    /**
     * A board-sized picture with bitmap drawn where the picture dialog showed it: matrix places it
     * in the visible part of the board, scrollY is how far the board is scrolled.
     */
    public static Bitmap toConformBitmap(int boardW, int boardH, Bitmap bitmap, Matrix matrix, Paint paint, float scrollY) {
        Bitmap board = Bitmap.createBitmap(boardW, boardH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(board);
        Matrix onBoard = new Matrix(matrix);
        onBoard.postTranslate(0, scrollY);
        canvas.drawBitmap(bitmap, onBoard, paint);
        return board;
    }
}
