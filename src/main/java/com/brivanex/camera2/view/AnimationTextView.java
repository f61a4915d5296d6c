package com.brivanex.camera2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A short message over the preview: showText makes it appear and fade out again.
 */
public class AnimationTextView extends AppCompatTextView {

    private static final long SHOW_TIME = 1500;
    private static final long FADE_TIME = 500;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(FADE_TIME);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(fadeOut);
        }
    };

    public AnimationTextView(Context context) {
        super(context);
    }

    public AnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows text for a moment; a new call restarts the time.
     */
    public void showText(CharSequence text) {
        removeCallbacks(mHideRunnable);
        if (getAnimation() != null) {
            // A fade still running must not hide the new text when it ends.
            getAnimation().setAnimationListener(null);
            clearAnimation();
        }
        setText(text);
        setVisibility(View.VISIBLE);
        postDelayed(mHideRunnable, SHOW_TIME);
    }
}
