/*
 * A Drawable that tiles a block of faint text lines across its bounds, rotated by a fixed angle.
 * The text size is converted from sp once, in the constructor. draw measures the widest line to
 * set the grid spacing.
 */
package com.jalnefen.buildtools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.List;

/**
 * 水印背景：多行文字按角度旋转后平铺
 */
public class WaterMarkBg extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels;
    private final int degrees;

    /**
     * @param context
     * @param labels   水印文字，每项一行
     * @param degrees  旋转角度，负数为逆时针
     * @param fontSize 字号（sp）
     */
    public WaterMarkBg(Context context, List<String> labels, int degrees, int fontSize) {
        this.labels = labels;
        this.degrees = degrees;
        // Black at alpha 0x33 out of 0xFF keeps the marks faint over the content.
        paint.setColor(0x33000000);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        if (labels == null || labels.isEmpty() || width == 0 || height == 0) {
            return;
        }
        float lineHeight = paint.getFontSpacing();
        float textWidth = 0;
        for (String label : labels) {
            textWidth = Math.max(textWidth, paint.measureText(label));
        }
        // Blocks are three line heights apart both ways; with 2 labels and a line height of 20,
        // stepY is 20 × 5 = 100.
        float stepX = textWidth + lineHeight * 3;
        float stepY = lineHeight * (labels.size() + 3);
        // 旋转后要覆盖整个区域，平铺范围取对角线长度
        float diagonal = (float) Math.sqrt(width * width + height * height);

        canvas.save();
        // Drawing is moved to the corner of the bounds, then rotated around the center of the
        // bounds.
        canvas.translate(getBounds().left, getBounds().top);
        canvas.rotate(degrees, width / 2f, height / 2f);
        // The grid spans the diagonal, centered on the bounds, so no corner is left bare after
        // rotation; a 300×400 area has a diagonal of 500, so rows start at y = -50.
        for (float y = (height - diagonal) / 2; y < (height + diagonal) / 2; y += stepY) {
            for (float x = (width - diagonal) / 2; x < (width + diagonal) / 2; x += stepX) {
                for (int i = 0; i < labels.size(); i++) {
                    // drawText treats y as the baseline, so line i sits i+1 line heights below the
                    // top of its block.
                    canvas.drawText(labels.get(i), x, y + lineHeight * (i + 1), paint);
                }
            }
        }
        // Undoes the translate and rotate so later drawing on the same canvas is not affected.
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
