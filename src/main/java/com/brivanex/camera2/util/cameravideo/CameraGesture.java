package com.brivanex.camera2.util.cameravideo;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

/**
 * Touches on the preview: a tap focuses on that point, a pinch zooms between 1 and the camera's
 * maximum zoom.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraGesture implements View.OnTouchListener {

    public interface Listener {
        /**
         * A tap at (x, y) of the preview view; focus has been requested there.
         */
        void onFocus(int x, int y);

        /**
         * The zoom changed to zoom (1 = none).
         */
        void onZoom(float zoom);
    }

    private final CameraHelper mCameraHelper;
    private Listener mListener;
    private final ScaleGestureDetector mScaleDetector;
    private float mZoom = 1;
    private boolean mScaled;

    public CameraGesture(Context context, CameraHelper cameraHelper) {
        mCameraHelper = cameraHelper;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mScaled = true;
                setZoom(mZoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    /**
     * Who hears of the taps and zoom changes; to be set before the first touch.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    public float getZoom() {
        return mZoom;
    }

    public void setZoom(float zoom) {
        mZoom = Math.max(1f, Math.min(zoom, mCameraHelper.getMaxZoom()));
        mCameraHelper.cameraZoom(mZoom);
        mListener.onZoom(mZoom);
    }

    /**
     * Back to no zoom without touching the camera, e.g. after switching to the other camera.
     */
    public void reset() {
        mZoom = 1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScaled = false;
                break;
            case MotionEvent.ACTION_UP:
                if (!mScaled) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    mCameraHelper.requestFocus(x, y);
                    mListener.onFocus(x, y);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Centres frame, a child of a RelativeLayout, on the point (x, y) of preview, and shows it.
     */
    public static void placeFocusFrame(View frame, View preview, int x, int y) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
        params.leftMargin = preview.getLeft() + x - params.width / 2;
        params.topMargin = preview.getTop() + y - params.height / 2;
        frame.setLayoutParams(params);
        frame.setVisibility(View.VISIBLE);
    }
}
