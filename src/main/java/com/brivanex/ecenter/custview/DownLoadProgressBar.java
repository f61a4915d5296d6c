/*
 * A horizontal progress bar drawn as a grey rounded track, a colored fill whose right edge is
 * offset, and a centered percent label. setMaxValue sets the scale and should come before
 * setCurrentValue, which divides by it. setCurrentValue then turns the value into both the fill
 * edge and the label text, and invalidate() redraws them. Text size and bar height can come from
 * XML attributes, with defaults of 36 and 48.
 */
package com.brivanex.ecenter.custview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivanex.ecenter.R;

public class DownLoadProgressBar extends View {
    // 绘制进度条的画笔


    private Paint paint = new Paint();
    private Paint paintText = new Paint();

    // 当前进度线的右端位置
    private float offset = 10;

    // 设置最大进度
    private float maxvalue = 0;

    //当前绘制值
    private float currentValue = 0;

    //Class Rect定义的默认构造函数会创建一个空的矩形
    private Rect mBound = new Rect();

    //进度百分比 起始值
    private String percentValue = "0%";

    //设置绘制文字大小
    private int textSize = 25;


    //距离上部的偏移量
    private float offsetTop = 30;

    //进度条的高度

    private float bar_height = 48;
    private float bar_width = 0;


    /**
     * Inset on each side of the track; the fill also starts at this x.
     */
    private final float margin = 10;

    public DownLoadProgressBar(Context context) {
        this(context, null);
    }

    public DownLoadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray mytypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.downloadProgressBar);
        textSize = (int) mytypedArray.getDimension(R.styleable.downloadProgressBar_text_size, 36);
        bar_height = mytypedArray.getDimension(R.styleable.downloadProgressBar_bar_height, 48);
        // getWidth() is still 0 while the constructor runs, so the default width here is 0.
        bar_width = mytypedArray.getDimension(R.styleable.downloadProgressBar_bar_width, getWidth());
        mytypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mWidth = mBound.width();

        // 画最外层的大矩形
        //设置填充样式
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.color_DDDDDD));
        //设置抗锯齿
        paint.setAntiAlias(true);

        // The track spans the view width minus the margin on each side, is bar_height tall, and
        // has corner radius 24.
        RectF outerRect = new RectF(margin, 0, getWidth() - margin, bar_height);
        canvas.drawRoundRect(outerRect, 24, 24, paint);


        // 画里面的矩形
        RectF insideRect = new RectF(margin, 0, offset, bar_height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.color_dialog_titleTextColor));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(insideRect, 24, 24, paint);

        //画下多少 百分比
        paintText.setColor(getResources().getColor(R.color.color_dialog_titleTextColor));
        paintText.setTextSize(textSize);
        paintText.setAntiAlias(true);

        // The text bounds are measured so the label can be centered vertically on offsetTop.
        paintText.getTextBounds(percentValue, 0, percentValue.length(), mBound);
        // Once the fill passes the middle, the label turns white so it stays readable on the fill.
        if (offset > getWidth() / 2 - margin) {
            paintText.setColor(getResources().getColor(R.color.color_FFFFFF));
        }
        canvas.drawText(percentValue, getWidth() / 2 - 20, offsetTop + mBound.height() / 2 - 2, paintText);

    }

    public void setCurrentValue(float value) {
        currentValue = value;

        // Pixels per unit of progress. For example, with a width of 620 and a margin of 10 there
        // are 600 px; a max of 200 gives 3 px per unit, so a value of 50 puts offset at 160 and
        // the label at 25%.
        float width = (getWidth() - 2 * margin) / maxvalue;

        if (currentValue < maxvalue) {
            // 设置进度线的长度
            offset = width * currentValue + margin;
        } else {
            // 如果当前进度长度大于最大进度则设置进度线的长度为最大宽度
            offset = getWidth() - margin;
        }

        // The cast truncates, so 49.9% shows as 49%, and anything at or above 100 shows 100%.
        int temp = (int) ((currentValue / maxvalue) * 100);
        if (temp < 100) {
            percentValue = temp + "%";
        } else {
            percentValue = "100%";
        }
        invalidate();
    }

    public void setMaxValue(float value) {
        this.maxvalue = value;
    }
}
