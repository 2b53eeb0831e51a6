package com.android.baselibrary.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The remote's white direction pad: the same round menu as RoundMenuWhiteUpdateView (four sectors,
 * centre button with click and long click) under the name the white remote layout uses.
 */
public class RoundMenuWhiteView extends RoundMenuWhiteUpdateView {

    public RoundMenuWhiteView(Context context) {
        super(context);
    }

    public RoundMenuWhiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A sector of the pad. */
    public static class RoundMenu extends RoundMenuWhiteUpdateView.RoundMenu {
    }
}
