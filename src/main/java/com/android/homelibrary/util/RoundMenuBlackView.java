package com.android.homelibrary.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.android.baselibrary.view.RoundMenuWhiteUpdateView;

/**
 * The remote's black direction pad: the round menu of RoundMenuWhiteUpdateView (four sectors,
 * centre button with click and long click) with dark sectors.
 */
public class RoundMenuBlackView extends RoundMenuWhiteUpdateView implements RoundMenuImp {

    public RoundMenuBlackView(Context context) {
        super(context);
    }

    public RoundMenuBlackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addRoundMenu(RoundMenu roundMenu) {
        super.addRoundMenu(roundMenu);
    }

    /** A sector of the black pad. */
    public static class RoundMenu extends RoundMenuWhiteUpdateView.RoundMenu {
        public RoundMenu() {
            solidColor = Color.parseColor("#333333");
            selectSolidColor = Color.parseColor("#548CFF");
        }
    }
}
