package com.brivanex.camera2.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The white balance bar: its track runs from warm (left) to cold (right) light, so the thumb
 * shows which light the picked white balance mode corrects for.
 */
public class AwbSeekBar extends SeekBar {

    private static final int[] COLORS = {0xFFFF9329, 0xFFFFD6AA, 0xFFFFFFFF, 0xFFC9E2FF, 0xFF9DBEFF};

    public AwbSeekBar(Context context) {
        this(context, null);
    }

    public AwbSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public AwbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS);
        track.setSize(0, (int) (4 * getResources().getDisplayMetrics().density));
        setProgressDrawable(track);
    }
}
