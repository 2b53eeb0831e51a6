// Stand-in for the ZLoading library (no registry serves it): a spinning progress circle.
package com.zyao89.view.zloading;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ZLoadingView extends ProgressBar {

    public ZLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setLoadingBuilder(Z_TYPE type) {
    }

    public void setColorFilter(int color) {
        getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
