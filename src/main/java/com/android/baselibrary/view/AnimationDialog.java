/*
 * Builds a centred dialog four fifths of the screen wide, fills in the message and confirm text in
 * onCreate, and loads the Lottie JSON from the assets asynchronously. The animation loops once its
 * composition arrives. Taps on either button only reach the listener, which must close the dialog
 * itself. dismiss stops the animation before closing.
 */
package com.android.baselibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.android.baselibrary.R;

/**
 * A dialog that plays a Lottie animation from the assets above a message, with a cancel button and
 * a confirm button carrying the given text. Both buttons go to the OnAnimationClickListener with
 * the dialog's type (1: a notice, 2: confirm opens the scanner).
 */
public class AnimationDialog extends Dialog implements View.OnClickListener {

    /**
     * Passed back unchanged on each click so that one listener can tell the dialogs apart.
     */
    private final int type;
    private final String assetJson;
    private final String message;
    private final String buttonText;
    /**
     * One drawable per dialog, attached to the ImageView before its composition has loaded.
     */
    private final LottieDrawable lottieDrawable = new LottieDrawable();
    private OnAnimationClickListener listener;

    public interface OnAnimationClickListener {
        void OnAnimationClick(AnimationDialog dialog, View v, int type);
    }

    public AnimationDialog(Context context, int type, String assetJson, String message, String buttonText) {
        super(context, R.style.DialogStyle);
        this.type = type;
        this.assetJson = assetJson;
        this.message = message;
        this.buttonText = buttonText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_animation);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // On a 1080-pixel-wide screen the dialog is 864 px wide; the height is left as the style
        // and layout give it.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);

        ((TextView) findViewById(R.id.animation_message)).setText(message);
        TextView confirm = (TextView) findViewById(R.id.edit_confirm);
        confirm.setText(buttonText);
        confirm.setOnClickListener(this);
        findViewById(R.id.edit_cancel).setOnClickListener(this);

        final ImageView animation = (ImageView) findViewById(R.id.animation_view);
        animation.setImageDrawable(lottieDrawable);
        // INFINITE keeps the animation looping until dismiss cancels it.
        lottieDrawable.setRepeatCount(LottieDrawable.INFINITE);
        LottieCompositionFactory.fromAsset(getContext(), assetJson).addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                lottieDrawable.setComposition(composition);
                // ImageView ignores setting the drawable it already holds, so clearing it first
                // makes the view pick up the size the drawable now has from its composition.
                animation.setImageDrawable(null);
                animation.setImageDrawable(lottieDrawable);
                lottieDrawable.playAnimation();
            }
        });
    }

    public void setOnAnimationClickListener(OnAnimationClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on both buttons do nothing, not even close the dialog.
        if (listener != null) {
            listener.OnAnimationClick(this, v, type);
        }
    }

    @Override
    public void dismiss() {
        // Cancelling first keeps the looping animation from running on after the window is gone.
        lottieDrawable.cancelAnimation();
        super.dismiss();
    }
}
