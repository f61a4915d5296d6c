/*
 * Displays a downsampled photo and recolours only the on-screen view. Every move of any of the
 * four bars rebuilds one ColorMatrix from the current positions of all four bars and sets it as
 * the image's colour filter.
 */
package com.brivanex.camera2.ui;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;

import com.brivanex.camera2.R;
import com.brivanex.camera2.base.BaseActivity;
import com.jalnefen.buildtools.util.BitmapUtils;

/**
 * Shows the photo at the String extra "path" with four bars: red, green and blue strength
 * (0 to 2 times, 1 in the middle) and hue (-180 to 180 degrees, 0 in the middle). Only the
 * display changes; the file stays as it is.
 */
public class ShowPicActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Intent extra key for the photo's file path.
     */
    public static final String PATH = "path";

    @BindView(R.id.img)
    ImageView iv;
    @BindView(R.id.seekBar1)
    SeekBar seekBarRed;
    @BindView(R.id.seekBar2)
    SeekBar seekBarGreen;
    @BindView(R.id.seekBar3)
    SeekBar seekBarB;
    @BindView(R.id.seekBar4)
    SeekBar seekBarH;

    @Override
    protected int getLayoutId() {
        return R.layout.camera2_activity_show_pic;
    }

    @Override
    protected void initView() {
        // One listener serves all four bars, because each change recomputes the whole filter from
        // every bar's current position.
        seekBarRed.setOnSeekBarChangeListener(this);
        seekBarGreen.setOnSeekBarChangeListener(this);
        seekBarB.setOnSeekBarChangeListener(this);
        seekBarH.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void initData() {
        String path = getIntent().getStringExtra(PATH);
        // Without the extra, no bitmap is set and the view stays empty.
        if (path != null) {
            iv.setImageBitmap(BitmapUtils.decodeSampled(path, 1280));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The hue offset is measured from the bar's middle. With a max of 360, progress 270 gives
        // 90 degrees and progress 180 gives 0.
        ColorMatrix matrix = hueMatrix(seekBarH.getProgress() - seekBarH.getMax() / 2);
        ColorMatrix scale = new ColorMatrix();
        // Each channel bar is read as a percentage, so progress 100 keeps a channel unchanged and
        // 200 doubles it. Alpha stays at 1.
        scale.setScale(seekBarRed.getProgress() / 100f, seekBarGreen.getProgress() / 100f,
                seekBarB.getProgress() / 100f, 1f);
        // postConcat applies the scale after the hue turn, so the channels are scaled on the
        // already rotated colours.
        matrix.postConcat(scale);
        iv.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Turns every colour round the colour wheel by degrees, keeping its brightness.
     */
    static ColorMatrix hueMatrix(float degrees) {
        // At 0 degrees cos is 1 and sin is 0, so the red row reduces to 0.213 + 0.787 = 1, 0.715 -
        // 0.715 = 0 and 0.072 - 0.072 = 0, and the matrix becomes the identity. The coefficients
        // of each row add up to 1 at any angle, so grey pixels stay grey.
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        return new ColorMatrix(new float[]{
                lumR + cos * (1 - lumR) - sin * lumR, lumG - cos * lumG - sin * lumG, lumB - cos * lumB + sin * (1 - lumB), 0, 0,
                lumR - cos * lumR + sin * 0.143f, lumG + cos * (1 - lumG) + sin * 0.140f, lumB - cos * lumB - sin * 0.283f, 0, 0,
                lumR - cos * lumR - sin * (1 - lumR), lumG - cos * lumG + sin * lumG, lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                0, 0, 0, 1, 0
        });
    }
}
