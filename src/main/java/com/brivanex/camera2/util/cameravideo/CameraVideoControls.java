/*
 * Connects the zoom bar, its minus and plus buttons and the top bar buttons to the camera screen,
 * and answers the gesture callbacks for focus and zoom. Each control sends its change through the
 * camera screen: drags and button steps go to setZoom, and a pinch goes to showZoom. The focus
 * frame and the zoom bar are hidden by runnables posted on their own views. Each event first
 * removes the pending runnable and then posts it again, so a run of taps, pinches or drags keeps
 * the view visible until the delay after the last one.
 */
package com.brivanex.camera2.util.cameravideo;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.RequiresApi;

import com.brivanex.camera2.R;

/**
 * The controls that the video camera layouts lay over the preview: the flash and switch camera
 * buttons (video_switch_flash, video_switch_camera), the focus frame shown for a second where the
 * preview is tapped, and the zoom bar of camera2_include_video_controls, shown while the zoom
 * changes and hidden two seconds after.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraVideoControls implements CameraGesture.Listener {

    /**
     * Progress units moved by one tap on minus or plus; with a bar max of 100, progress 95 plus 10
     * is clamped to 100.
     */
    private static final int ZOOM_STEP = 10;
    /**
     * Milliseconds the zoom bar stays up after the last pinch or after the thumb is released.
     */
    private static final long HIDE_DELAY = 2000;

    private final CameraScreen mCamera;
    private final View mPreview;
    private final ImageView mFocusFrame;
    private final View mScaleBarLayout;
    private final SeekBar mScale;

    /**
     * Posted on the focus frame view itself, so removeCallbacks on that same view can cancel it.
     */
    private final Runnable mHideFocusRunnable = new Runnable() {
        @Override
        public void run() {
            mFocusFrame.setVisibility(View.GONE);
        }
    };

    private final Runnable mHideScaleBarRunnable = new Runnable() {
        @Override
        public void run() {
            mScaleBarLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Sets the controls up; the screen then makes this the camera's gesture listener.
     */
    public CameraVideoControls(CameraScreen camera, View preview, ImageView focusFrame, View scaleBarLayout,
                               SeekBar scale, View minus, View add) {
        mCamera = camera;
        mPreview = preview;
        mFocusFrame = focusFrame;
        mScaleBarLayout = scaleBarLayout;
        mScale = scale;

        // A 2 dp white outline, converted to pixels by the camera helper, is drawn as the focus
        // frame's image.
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(camera.getCameraHelper().dip2px(focusFrame.getContext(), 2), Color.WHITE);
        focusFrame.setImageDrawable(frame);

        scale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user go to the camera; progress set from code reports fromUser
                // as false and is not sent back.
                if (fromUser) {
                    mCamera.setZoom(seekBar, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the thumb is held, a pending hide is cancelled so the bar cannot vanish
                // under the finger.
                mScaleBarLayout.removeCallbacks(mHideScaleBarRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The hide countdown starts again only when the finger lifts.
                mScaleBarLayout.postDelayed(mHideScaleBarRunnable, HIDE_DELAY);
            }
        });
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepZoom(-ZOOM_STEP);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepZoom(ZOOM_STEP);
            }
        });
    }

    /**
     * A tap on the switch camera or the flash button.
     */
    public void onTopBarClick(View view) {
        // Ids other than these two are ignored.
        switch (view.getId()) {
            case R.id.video_switch_camera:
                mCamera.switchCamera();
                break;
            case R.id.video_switch_flash:
                // switchFlash returns a drawable resource id, which becomes the button's new
                // background.
                view.setBackgroundResource(mCamera.switchFlash(view));
                break;
        }
    }

    private void stepZoom(int step) {
        // Clamps the stepped value to 0 through the bar's max; progress 5 with a step of -10 gives
        // 0.
        int progress = Math.max(0, Math.min(mScale.getMax(), mScale.getProgress() + step));
        mCamera.setZoom(mScale, progress);
    }

    @Override
    public void onFocus(int x, int y) {
        // The frame is placed at the tap point relative to the preview.
        CameraGesture.placeFocusFrame(mFocusFrame, mPreview, x, y);
        // Cancelling before posting keeps the frame up a full second after the latest tap, not the
        // first.
        mFocusFrame.removeCallbacks(mHideFocusRunnable);
        mFocusFrame.postDelayed(mHideFocusRunnable, 1000);
    }

    @Override
    public void onZoom(float zoom) {
        mCamera.showZoom(mScale, zoom);
        // Each zoom event shows the bar and pushes its hide back by HIDE_DELAY, so it stays while
        // a pinch goes on.
        mScaleBarLayout.setVisibility(View.VISIBLE);
        mScaleBarLayout.removeCallbacks(mHideScaleBarRunnable);
        mScaleBarLayout.postDelayed(mHideScaleBarRunnable, HIDE_DELAY);
    }
}
