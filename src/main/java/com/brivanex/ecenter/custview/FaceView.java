/*
 * Draws each rectangle passed to setFaces as a green outline; the rectangles must already be in
 * this view's coordinates.
 */
package com.brivanex.ecenter.custview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 覆盖在相机预览上，画出检测到的人脸框（坐标为本 View 的坐标）
 */
public class FaceView extends View {

    private final Paint paint;
    /**
     * Rects are held in this view's own list, so later changes to the caller's list do not redraw.
     */
    private final List<RectF> faces = new ArrayList<>();

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        // A 3 dp stroke; at density 2.0 that is 6 px.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * 更新人脸框并重绘；传入空列表则清除
     */
    public void setFaces(List<RectF> faceRects) {
        // A null argument also clears the boxes.
        faces.clear();
        if (faceRects != null) {
            faces.addAll(faceRects);
        }
        // Triggers onDraw to show the new boxes.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (RectF face : faces) {
            canvas.drawRect(face, paint);
        }
    }
}
