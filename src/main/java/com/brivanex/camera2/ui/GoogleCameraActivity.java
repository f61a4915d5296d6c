/*
 * Builds a manual camera screen on CameraScreen and its CameraHelper, with this activity as the
 * gesture listener for focus and zoom. Every control ends in setCaptureRequest calls: seek bars
 * and switches for exposure compensation, ISO, white balance and zoom, and row adapters for effect
 * and scene modes. onCameraReady reads the open camera's characteristics to size the bars, decide
 * whether manual ISO is offered and fill the rows, so those controls follow the current camera.
 * Switching cameras first resets the controls to automatic. A saved photo's path is kept for the
 * gallery icon.
 */
package com.brivanex.camera2.ui;

import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.util.Range;
import android.util.Rational;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.brivanex.camera2.R;
import com.brivanex.camera2.base.BaseActivity;
import com.brivanex.camera2.util.cameravideo.CameraGesture;
import com.brivanex.camera2.util.cameravideo.CameraHelper;
import com.brivanex.camera2.util.cameravideo.CameraScreen;
import com.brivanex.camera2.util.cameravideo.ICamera2;
import com.brivanex.camera2.view.AnimationTextView;
import com.brivanex.camera2.view.AutoTextureView;
import com.brivanex.camera2.view.AwbSeekBar;
import com.brivanex.camera2.view.ShowSurfaceView;

import java.io.File;
import java.util.Locale;

/**
 * A full screen camera with manual controls: each top icon opens its panel (exposure
 * compensation, white balance, ISO, zoom, colour effect, scene). Photos go to the app's pictures
 * folder; the gallery icon opens the last one in ShowPicActivity. The caller must hold CAMERA.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class GoogleCameraActivity extends BaseActivity implements ICamera2.TakePhotoListener, ICamera2.CameraReady,
        CameraGesture.Listener {

    /**
     * White balance modes in the order of the bar, from warm to cold light, with their
     * approximate colour temperatures; the first is automatic.
     */
    private static final int[] AWB_MODES = {
            CaptureRequest.CONTROL_AWB_MODE_AUTO,
            CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT,
            CaptureRequest.CONTROL_AWB_MODE_WARM_FLUORESCENT,
            CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT,
            CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT,
            CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT,
            CaptureRequest.CONTROL_AWB_MODE_SHADE
    };
    /**
     * Label for each AWB_MODES index, where null marks the automatic mode, shown with the
     * camera2_auto string; both arrays must keep the same length and order, since bar progress
     * indexes both.
     */
    private static final String[] AWB_KELVIN = {null, "2700K", "3000K", "4200K", "5500K", "6500K", "7500K"};

    /**
     * Names of CONTROL_EFFECT_MODE_* values, indexed by value.
     */
    private static final String[] EFFECT_NAMES = {
            "off", "mono", "negative", "solarize", "sepia", "posterize", "whiteboard", "blackboard", "aqua"
    };

    /**
     * Names of CONTROL_SCENE_MODE_* values, indexed by value.
     */
    private static final String[] SCENE_NAMES = {
            "off", "face", "action", "portrait", "landscape", "night", "night portrait", "theatre", "beach",
            "snow", "sunset", "steady", "fireworks", "sports", "party", "candlelight", "barcode",
            "high speed", "hdr"
    };

    /**
     * Exposure time used with a manual ISO: 1/30 s, in nanoseconds.
     */
    private static final long MANUAL_EXPOSURE_TIME = 33333333L;

    @BindView(R.id.textureView_g)
    AutoTextureView mTextureView;
    @BindView(R.id.surfaceView2)
    ShowSurfaceView svShow;
    @BindView(R.id.iv_flash)
    ImageView ivFlash;
    @BindView(R.id.iv_ae)
    ImageView ivAE;
    @BindView(R.id.iv_awb)
    ImageView ivAWB;
    @BindView(R.id.iv_iso)
    ImageView ivISO;
    @BindView(R.id.iv_zoom)
    ImageView ivZoom;
    @BindView(R.id.iv_effect)
    ImageView ivEffect;
    @BindView(R.id.iv_sense)
    ImageView ivSense;
    @BindView(R.id.layout_bottom)
    RelativeLayout mLayoutBottom;
    @BindView(R.id.homecamera_bottom_relative2)
    RelativeLayout mLayoutCapture;
    @BindView(R.id.img_camera_g)
    ImageView ivCamereVideo;
    @BindView(R.id.switch_ae)
    Switch switchAe;
    @BindView(R.id.sb_ae)
    SeekBar sbAe;
    @BindView(R.id.layout_ae)
    LinearLayout layoutAe;
    @BindView(R.id.sb_zoom)
    SeekBar sbZoom;
    @BindView(R.id.layout_zoom)
    LinearLayout layoutZoom;
    @BindView(R.id.sb_awb)
    AwbSeekBar sbAwb;
    @BindView(R.id.layout_awb)
    LinearLayout layoutAwb;
    @BindView(R.id.switch_iso)
    Switch switchIso;
    @BindView(R.id.sb_iso)
    SeekBar sbIso;
    @BindView(R.id.layout_iso)
    LinearLayout layoutIso;
    @BindView(R.id.txt_window_txt)
    AnimationTextView txtWindowTxt;
    @BindView(R.id.txt_sb_txt)
    TextView tvSbTxt;
    @BindView(R.id.layout_effect)
    LinearLayout llEffect;
    @BindView(R.id.rv_effect_list)
    RecyclerView evEffectList;
    @BindView(R.id.layout_sense)
    LinearLayout llSense;
    @BindView(R.id.rv_sense_list)
    RecyclerView evSenseList;

    private CameraScreen mCamera;
    private CameraHelper cameraHelper;
    /**
     * Path of the last saved photo; null until one is taken.
     */
    private String mLastPhotoPath;

    /**
     * Lower end of the compensation range; the bar starts at 0, so progress + mAeMin is the value
     * sent.
     */
    private int mAeMin;
    /**
     * EV per compensation unit; 0 when the camera gives no step, which makes every label read 0.0
     * EV.
     */
    private float mAeStep;
    /**
     * Lowest supported ISO; the ISO bar's progress is counted from it.
     */
    private int mIsoMin;
    /**
     * Supported exposure times, used to clamp the manual exposure; null when the camera does not
     * report them.
     */
    private Range<Long> mExposureRange;

    @Override
    protected int getLayoutId() {
        return R.layout.camera2_activity_google_camera;
    }

    @Override
    protected void initView() {
        mCamera = new CameraScreen(this, mTextureView, this, this);
        cameraHelper = mCamera.getCameraHelper();
        // Taps and pinches on the preview come back as onFocus and onZoom.
        mCamera.setGestureListener(this);

        evEffectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        evSenseList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // One step per white balance mode: progress 0 is auto and the last step is shade.
        sbAwb.setMax(AWB_MODES.length - 1);
        // The zoom bar runs from 0 to 100 and is read and set only through CameraScreen's setZoom
        // and showZoom.
        sbZoom.setMax(100);

        sbAe.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            void onChanged(int progress) {
                // Example: a range of -12..12 with a step of 1/6, progress 18 gives value 6 and
                // the label +1.0 EV.
                int value = mAeMin + progress;
                cameraHelper.setCaptureRequest(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, value);
                showValue(String.format(Locale.US, "%+.1f EV", value * mAeStep));
            }
        });
        sbIso.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            void onChanged(int progress) {
                // Progress 0 is the lowest supported ISO.
                setManualIso(mIsoMin + progress);
            }
        });
        sbAwb.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            void onChanged(int progress) {
                // Progress indexes AWB_MODES and AWB_KELVIN together, e.g. 4 sends daylight and
                // shows 5500K.
                cameraHelper.setCaptureRequest(CaptureRequest.CONTROL_AWB_MODE, AWB_MODES[progress]);
                showValue(AWB_KELVIN[progress] == null ? getString(R.string.camera2_auto) : AWB_KELVIN[progress]);
            }
        });
        sbZoom.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            void onChanged(int progress) {
                mCamera.setZoom(sbZoom, progress);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCamera.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCamera.close();
    }

    @OnClick({R.id.iv_flash, R.id.iv_ae, R.id.iv_awb, R.id.iv_iso, R.id.iv_zoom, R.id.iv_effect, R.id.iv_sense,
            R.id.img_camera_g, R.id.iv_back_g, R.id.iv_change_camera, R.id.iv_images})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_flash) {
            // switchFlash returns the icon for the new flash state, which is shown on the button.
            ivFlash.setImageResource(mCamera.switchFlash(ivFlash));
        } else if (id == R.id.iv_ae) {
            showPanel(layoutAe);
        } else if (id == R.id.iv_awb) {
            showPanel(layoutAwb);
        } else if (id == R.id.iv_iso) {
            showPanel(layoutIso);
        } else if (id == R.id.iv_zoom) {
            showPanel(layoutZoom);
        } else if (id == R.id.iv_effect) {
            showPanel(llEffect);
        } else if (id == R.id.iv_sense) {
            showPanel(llSense);
        } else if (id == R.id.img_camera_g) {
            mCamera.takePhoto();
        } else if (id == R.id.iv_back_g) {
            finish();
        } else if (id == R.id.iv_change_camera) {
            resetControls();
            mCamera.switchCamera();
        } else if (id == R.id.iv_images) {
            if (mLastPhotoPath == null) {
                // Before any photo is taken, the gallery icon only shows a short notice.
                txtWindowTxt.showText(getString(R.string.camera2_no_photo));
            } else {
                Intent intent = new Intent(this, ShowPicActivity.class);
                intent.putExtra(ShowPicActivity.PATH, mLastPhotoPath);
                startActivity(intent);
            }
        }
    }

    /**
     * Checked means automatic: the bar beside the switch is then off.
     */
    @OnCheckedChanged({R.id.switch_ae, R.id.switch_iso})
    public void CameraOnCheckChangedListener(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.switch_ae) {
            sbAe.setEnabled(!isChecked);
            if (isChecked) {
                // Automatic means compensation 0; the bar keeps its position, so unchecking sends
                // its value again.
                cameraHelper.setCaptureRequest(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, 0);
            } else {
                cameraHelper.setCaptureRequest(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, mAeMin + sbAe.getProgress());
            }
        } else if (buttonView.getId() == R.id.switch_iso) {
            sbIso.setEnabled(!isChecked);
            if (isChecked) {
                // Back to auto exposure, which takes ISO and exposure time over from the manual
                // values.
                cameraHelper.setCaptureRequest(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            } else {
                setManualIso(mIsoMin + sbIso.getProgress());
            }
        }
    }

    @Override
    public void onCameraReady() {
        CameraCharacteristics characteristics = cameraHelper.getCameraCharacteristics();
        // Without characteristics, the bars and rows keep whatever state they already had.
        if (characteristics == null) {
            return;
        }
        Range<Integer> aeRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        Rational aeStep = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        mAeMin = aeRange == null ? 0 : aeRange.getLower();
        mAeStep = aeStep == null ? 0 : aeStep.floatValue();
        // A range of -12..12 gives max 24; a missing range gives an empty bar at 0.
        sbAe.setMax(aeRange == null ? 0 : aeRange.getUpper() - aeRange.getLower());
        // Places the thumb at compensation 0, e.g. progress 12 for a lower bound of -12.
        sbAe.setProgress(-mAeMin);
        sbAe.setEnabled(!switchAe.isChecked());

        Range<Integer> isoRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        mExposureRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        boolean manual = false;
        int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (capabilities != null) {
            for (int capability : capabilities) {
                if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR) {
                    // Manual ISO needs the MANUAL_SENSOR capability plus both sensitivity and
                    // exposure ranges; otherwise the switch is disabled and ISO stays automatic.
                    manual = isoRange != null && mExposureRange != null;
                }
            }
        }
        mIsoMin = isoRange == null ? 0 : isoRange.getLower();
        // Example: an ISO range of 100..3200 gives max 3100, and progress 0 sends ISO 100.
        sbIso.setMax(isoRange == null ? 0 : isoRange.getUpper() - isoRange.getLower());
        switchIso.setEnabled(manual);
        sbIso.setEnabled(manual && !switchIso.isChecked());

        int[] effects = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS);
        // The rows list only the effects and scenes this camera reports, and a missing list gives
        // an empty row; each new adapter starts with its first row highlighted.
        evEffectList.setAdapter(new NameAdapter(effects, EFFECT_NAMES, new NameAdapter.OnPickListener() {
            @Override
            public void onPick(int value, String name) {
                cameraHelper.setCaptureRequest(CaptureRequest.CONTROL_EFFECT_MODE, value);
                showValue(name);
            }
        }));
        int[] scenes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        evSenseList.setAdapter(new NameAdapter(scenes, SCENE_NAMES, new NameAdapter.OnPickListener() {
            @Override
            public void onPick(int value, String name) {
                if (value == CaptureRequest.CONTROL_SCENE_MODE_DISABLED) {
                    // The disabled scene returns control to plain auto.
                    cameraHelper.setCaptureRequest(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                } else {
                    cameraHelper.setCaptureRequest(CaptureRequest.CONTROL_SCENE_MODE, value);
                    // A scene mode applies only while CONTROL_MODE is USE_SCENE_MODE, so both are
                    // sent.
                    cameraHelper.setCaptureRequest(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_USE_SCENE_MODE);
                }
                showValue(name);
            }
        }));
    }

    @Override
    public void onTakePhotoFinish(final File file, int displayWidth, int displayHeight, int orientation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the newest path is kept for the gallery icon.
                mLastPhotoPath = file.getAbsolutePath();
                txtWindowTxt.showText(getString(R.string.camera2_photo_saved));
            }
        });
    }

    @Override
    public void onFocus(int x, int y) {
        // x and y are shifted by the texture view's left and top before the focus mark is drawn on
        // the overlay.
        svShow.drawFocus(mTextureView.getLeft() + x, mTextureView.getTop() + y);
    }

    @Override
    public void onZoom(float zoom) {
        // Keeps the zoom bar in step with a pinch; a zoom of 2.5 shows the label 2.5x.
        mCamera.showZoom(sbZoom, zoom);
        showValue(String.format(Locale.US, "%.1fx", zoom));
    }

    private void setManualIso(int iso) {
        // The fixed 1/30 s is pulled into the supported range, e.g. a camera whose longest time is
        // 1/60 s gets 1/60 s.
        long exposure = mExposureRange == null ? MANUAL_EXPOSURE_TIME : mExposureRange.clamp(MANUAL_EXPOSURE_TIME);
        cameraHelper.setCaptureRequest(CaptureRequest.SENSOR_SENSITIVITY, iso);
        cameraHelper.setCaptureRequest(CaptureRequest.SENSOR_EXPOSURE_TIME, exposure);
        // AE is turned off last, because the sensitivity and exposure time take effect only while
        // AE is off.
        cameraHelper.setCaptureRequest(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        showValue("ISO " + iso);
    }

    /**
     * Settings of one camera may not suit the other, so switching goes back to automatic.
     */
    private void resetControls() {
        // setChecked fires the check listener only when the state changes, and the listener then
        // sends compensation 0 and AE mode ON.
        switchAe.setChecked(true);
        switchIso.setChecked(true);
        // This setProgress does not come from the user, so the bar's listener sends nothing; auto
        // white balance is sent on the next line instead.
        sbAwb.setProgress(0);
        cameraHelper.setCaptureRequest(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
        cameraHelper.setCaptureRequest(CaptureRequest.CONTROL_EFFECT_MODE, CaptureRequest.CONTROL_EFFECT_MODE_OFF);
        cameraHelper.setCaptureRequest(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
    }

    /**
     * Opens panel and closes the others; a second tap on the same icon closes it.
     */
    private void showPanel(View panel) {
        // Example: tapping the AE icon while its panel is hidden shows it and hides the rest; a
        // second tap hides every panel and the value label.
        boolean show = panel.getVisibility() != View.VISIBLE;
        View[] panels = {layoutAe, layoutAwb, layoutIso, layoutZoom, llEffect, llSense};
        for (View view : panels) {
            view.setVisibility(view == panel && show ? View.VISIBLE : View.GONE);
        }
        if (!show) {
            tvSbTxt.setVisibility(View.GONE);
        }
    }

    /**
     * One label is shared by every control; showPanel hides it when the open panel is closed.
     */
    private void showValue(String text) {
        tvSbTxt.setText(text);
        tvSbTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Reports only changes made by the user.
     */
    private abstract static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        abstract void onChanged(int progress);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls, as in onCameraReady and resetControls, send no
            // request.
            if (fromUser) {
                onChanged(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * A row of mode names; a tap picks that mode and highlights it.
     */
    private static class NameAdapter extends RecyclerView.Adapter<NameAdapter.Holder> {

        interface OnPickListener {
            void onPick(int value, String name);
        }

        private final int[] mValues;
        private final String[] mNames;
        private final OnPickListener mListener;
        private int mSelected;

        NameAdapter(int[] values, String[] names, OnPickListener listener) {
            // A camera that reports no modes gives an empty row instead of a null array.
            mValues = values == null ? new int[0] : values;
            mNames = names;
            mListener = listener;
        }

        private String nameOf(int value) {
            // A value outside the name table is shown as its number.
            return value >= 0 && value < mNames.length ? mNames[value] : String.valueOf(value);
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // 12 dp converted to pixels, e.g. 24 px at a density of 2.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    parent.getResources().getDisplayMetrics());
            textView.setPadding(padding, 0, padding, 0);
            textView.setGravity(Gravity.CENTER);
            // The height fills the row and the width fits the name.
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new Holder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, int position) {
            // value is captured for the click, while the position is read again from the holder at
            // click time, since the bound position can go stale.
            final int value = mValues[position];
            holder.textView.setText(nameOf(value));
            // The selected row gets the first colour and the rest get the second; mSelected starts
            // at 0, so the first mode is highlighted before any tap.
            holder.textView.setTextColor(position == mSelected ? 0xFFFFCC00 : 0xFFFFFFFF);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int old = mSelected;
                    mSelected = holder.getAdapterPosition();
                    // Both the old and the new row are rebound so their colours swap.
                    notifyItemChanged(old);
                    notifyItemChanged(mSelected);
                    // The listener receives the mode value and its display name.
                    mListener.onPick(value, nameOf(value));
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.length;
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView textView;

            Holder(TextView itemView) {
                super(itemView);
                textView = itemView;
            }
        }
    }
}
