/*
 * A pull-to-refresh header for SmartRefreshLayout. It shows a text line with a static image while
 * pulling, and a looping Lottie animation while refreshing or loading. The state strings are
 * loaded once from resources. onStateChanged swaps the image, animation and text for each refresh
 * state. onFinish shows a success or failure text, fades the header in over 500 ms, and returns
 * that delay so the layout springs back after the fade. Most other RefreshHeader callbacks are
 * left empty.
 */
package com.brivanex.ecenter.custview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.brivanex.ecenter.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class MyHeader extends LinearLayout implements RefreshHeader {

    private TextView mHeaderText1;
    protected String mTextPulling;
    protected String mTextRefreshing;
    protected String mTextLoading;
    protected String mTextRelease;
    protected String mTextFinish;
    protected String mTextFailed;

    private ImageView mImageView;
    private LottieAnimationView lottieAnimationView;
    private View view;


    public MyHeader(Context context) {
        this(context, null);
    }

    public MyHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with this as its parent, so its children are found through either
        // this or view1.
        View view1 = View.inflate(context, R.layout.module_main_myheader, this);
        // Held so showAnim can animate and show the header itself.
        view = this;
        mTextPulling = getResources().getString(R.string.module_main_MyHeader_pulling);
        mTextRefreshing = getResources().getString(R.string.module_main_MyHeader_Refreshing);
        mTextLoading = getResources().getString(R.string.module_main_MyHeader_Loading);
        mTextRelease = getResources().getString(R.string.module_main_MyHeader_Release);
        mTextFinish = getResources().getString(R.string.module_main_MyHeader_Finish);
        mTextFailed = getResources().getString(R.string.module_main_MyHeader_Failed);
        mHeaderText1 = (TextView) findViewById(R.id.myheader_text1);

        mImageView = (ImageView) view1.findViewById(R.id.myheader_image);
        lottieAnimationView = view1.findViewById(R.id.myheader_lottieview);
        // The header starts with the static image showing and the animation hidden.
        mImageView.setVisibility(View.VISIBLE);
        lottieAnimationView.setVisibility(View.GONE);

        // The animation is loaded from the named asset and left looping while hidden, so it is
        // already running when a refresh state makes it visible.
        lottieAnimationView.setAnimation("home.json");
        lottieAnimationView.loop(true);
        lottieAnimationView. playAnimation();



    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down with the dragged content instead of staying fixed
        // behind it.
        return SpinnerStyle.Translate;//<--移动
    }

    /**
     * Theme colors from the refresh layout are ignored; the header keeps its own resource colors.
     */
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // Switches to the animation as soon as the refresh animator starts, before onStateChanged
        // may report Refreshing.
        mHeaderText1.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.GONE);
        lottieAnimationView.setVisibility(View.VISIBLE);

        this.setVisibility(View.VISIBLE);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        mHeaderText1.setVisibility(View.VISIBLE);
        if (success) {
            mHeaderText1.setText(mTextFinish);
        } else {
            mHeaderText1.setText(mTextFailed);
        }
        showAnim();
        // Matches the 500 ms fade started in showAnim(), so the header springs back after the fade
        // ends.
        return 500;//延迟500毫秒之后再弹回
    }
    public void showAnim(){
        // The fade runs from fully transparent to opaque over the 500 ms that onFinish returns.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setDuration(500);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the fade ends, the header stays visible and the finished animation is
                // cleared from the view.
                view.setVisibility(VISIBLE);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is turned off, so onHorizontalDrag below does nothing.
        return false;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // None, PullDownToRefresh and ReleaseToRefresh show the image; Refreshing, RefreshReleased
        // and Loading show the animation. Any other state leaves the views as they were.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                this.setVisibility(View.VISIBLE);
                mHeaderText1.setVisibility(View.VISIBLE);
                lottieAnimationView.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                mHeaderText1.setText(mTextPulling);
                break;
            case Refreshing:
            case RefreshReleased:
                this.setVisibility(View.VISIBLE);
                mHeaderText1.setVisibility(View.VISIBLE);
                lottieAnimationView.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
                mHeaderText1.setText(mTextRefreshing);
                break;
            case ReleaseToRefresh:
                this.setVisibility(View.VISIBLE);
                mHeaderText1.setVisibility(View.VISIBLE);
                lottieAnimationView.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                mHeaderText1.setText(mTextRelease);
                break;
            case Loading:
                this.setVisibility(View.VISIBLE);
                mHeaderText1.setVisibility(View.VISIBLE);
                lottieAnimationView.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
                mHeaderText1.setText(mTextLoading);
                break;
        }
    }
}
