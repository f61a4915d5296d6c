/*
 * Locks the surface's canvas to draw one outline square at the tap point, then posts a runnable
 * that clears the canvas after a set time. Drawing is allowed only while the surface exists, which
 * the holder callbacks track in mSurfaceReady. A new tap wipes the old frame before drawing and
 * restarts the clear countdown.
 */
package com.brivanex.camera2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A transparent SurfaceView laid over the camera preview. It draws the focus frame where the
 * user tapped and clears it again after a moment.
 */
public class ShowSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Milliseconds the frame stays before the canvas is cleared.
     */
    private static final long FOCUS_SHOW_TIME = 800;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True only between surfaceCreated and surfaceDestroyed, when lockCanvas can give a canvas.
     */
    private boolean mSurfaceReady;

    private final Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public ShowSurfaceView(Context context) {
        this(context, null);
    }

    public ShowSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // On top of the preview; transparent where nothing is drawn, so the views below stay
        // visible.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(this);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Draws a square frame centred on (x, y), in this view's pixels.
     */
    public void drawFocus(float x, float y) {
        if (!mSurfaceReady) {
            return;
        }
        // lockCanvas can still return null, for instance while the surface is changing, and then
        // nothing is drawn.
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        // Half the side is 35 dp; at a density of 3 that is 105 px, making a 210 px square.
        float half = 35 * getResources().getDisplayMetrics().density;
        // The surface keeps its last content, so the previous frame is erased before the new
        // square is drawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawRect(x - half, y - half, x + half, y + half, mPaint);
        getHolder().unlockCanvasAndPost(canvas);
        // Cancelling before posting makes repeated taps keep the newest frame up for the full
        // time.
        removeCallbacks(mClearRunnable);
        postDelayed(mClearRunnable, FOCUS_SHOW_TIME);
    }

    /**
     * Erases the whole surface to transparent; it does nothing while the surface does not exist.
     */
    public void clear() {
        if (!mSurfaceReady) {
            return;
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A pending clear is cancelled because there is no surface left to draw on.
        mSurfaceReady = false;
        removeCallbacks(mClearRunnable);
    }
}
