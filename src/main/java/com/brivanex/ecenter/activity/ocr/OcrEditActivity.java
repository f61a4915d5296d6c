/*
 * Lets the user correct one recognised invoice entry and hand it back to the screen that opened
 * it. initData reads a Serializable map and a list position from the launching Intent and copies
 * up to six known keys into the form. The map and position are then shared by the click handlers.
 * Tapping the image opens the entry's file in ImageShowActivity, and tapping the date opens a date
 * picker. The save button checks that all six fields are non-blank, writes them back into the same
 * map and returns it with RESULT_OK.
 */
package com.brivanex.ecenter.activity.ocr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivanex.commlibrary.custview.CustomDatePicker;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.authen.ImageShowActivity;
import com.brivanex.ecenter.base.MainBaseActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OcrEditActivity extends MainBaseActivity {
    @BindView(R.id.result_item_index)
    TextView indexTv;
    @BindView(R.id.result_item_image)
    TextView imageTv;
    @BindView(R.id.item_result_type)
    EditText typeEdt;
    @BindView(R.id.item_result_num)
    EditText numEdt;
    @BindView(R.id.item_result_time1)
    TextView timeEdt;
    @BindView(R.id.item_result_money1)
    EditText money1Edt;
    @BindView(R.id.item_result_money2)
    EditText money2Edt;
    @BindView(R.id.item_result_money3)
    EditText money3Edt;

    /**
     * Index of the entry being edited, returned unchanged on save; -1 when the Intent carries no
     * "position" extra.
     */
    private int position;
    /**
     * The entry being edited: read from the Intent, changed in place by editSave and sent back. It
     * is a raw Map, so values are read through toString and written as trimmed Strings.
     */
    private Map map;

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_ocredit;
    }

    @Override
    protected void initView() {
        setTitleText(getResources().getString(R.string.module_main_fapiaoedit));
    }

    @Override
    protected void initData() {
        // getExtras() must be non-null and must hold a "map" extra, since every later step
        // dereferences map.
        map = (Map) getIntent().getExtras().getSerializable("map");
        position = getIntent().getIntExtra("position", -1);
        // A field is filled only when its key exists, so a partly recognised entry leaves the
        // other fields blank and editSave will then ask for them.
        if(map.containsKey("invType")){
            typeEdt.setText(map.get("invType").toString());
        }
        if(map.containsKey("invNo")){
            numEdt.setText(map.get("invNo").toString());
        }
        if(map.containsKey("invDate")){
            timeEdt.setText(map.get("invDate").toString());
        }
        if(map.containsKey("taxPreTotal")){
            money1Edt.setText(map.get("taxPreTotal").toString());
        }
        if(map.containsKey("taxTotal")){
            money2Edt.setText(map.get("taxTotal").toString());
        }
        if(map.containsKey("total")){
            money3Edt.setText(map.get("total").toString());
        }
        // Shows the 1-based index padded to two digits: position 0 gives "01", position 11 gives
        // "12", and the -1 default gives "00".
        if (position + 1 < 10) {
            indexTv.setText("0" + (position + 1));
        } else
            indexTv.setText(String.valueOf(position + 1));
    }

    @OnClick(R.id.result_item_image)
    public void showImage() {
        // Expects a "fileUrl" entry in the map; its string becomes the "path" extra, sent with
        // type "IM".
        String path = map.get("fileUrl").toString();
        Intent intent = new Intent(OcrEditActivity.this, ImageShowActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("type", "IM");
        startActivity(intent);
    }

    @OnClick(R.id.item_result_time1)
    public void time() {
        showDatePicker(timeEdt);
    }

    @OnClick(R.id.ocr_edit_btn)
    public void editSave() {
        // Checks the fields in on-screen order and stops at the first blank or whitespace-only
        // one, showing that field's own message; nothing is written until all six pass.
        if (typeEdt.getText() == null || typeEdt.getText().toString().trim().equals("")) {
            showToast(getResources().getString(R.string.module_main_fapiaotypenull));
        } else if (numEdt.getText() == null || numEdt.getText().toString().trim().equals("")) {
            showToast(getResources().getString(R.string.module_main_fapiaocodenull));
        } else if (timeEdt.getText() == null || timeEdt.getText().toString().trim().equals("")) {
            showToast(getResources().getString(R.string.module_main_fapiaotimenull));
        } else if (money1Edt.getText() == null || money1Edt.getText().toString().trim().equals("")) {
            showToast(getResources().getString(R.string.module_main_fapiaomoney1null));
        } else if (money2Edt.getText() == null || money2Edt.getText().toString().trim().equals("")) {
            showToast(getResources().getString(R.string.module_main_fapiaomoney2null));
        } else if (money3Edt.getText() == null || money3Edt.getText().toString().trim().equals("")) {
            showToast(getResources().getString(R.string.module_main_fapiaomoney3null));
        } else {
            // Writes into the same map that came in, so keys not edited here, such as fileUrl,
            // travel back untouched.
            map.put("invType", typeEdt.getText().toString().trim());
            map.put("invNo", numEdt.getText().toString().trim());
            map.put("invDate", timeEdt.getText().toString().trim());
            map.put("taxPreTotal", money1Edt.getText().toString().trim());
            map.put("taxTotal", money2Edt.getText().toString().trim());
            map.put("total", money3Edt.getText().toString().trim());
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("map", (Serializable) map);
            intent.putExtras(bundle);
            // The received position is returned beside the map so the result can be matched to its
            // entry.
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Opens a CustomDatePicker bounded by a fixed earliest time string and the current time,
     * starting at now. The chosen value is shown in textView as year, month and day joined by
     * localised unit strings.
     */
    private void showDatePicker(TextView textView) {
        CustomDatePicker customDatePicker = new CustomDatePicker(
                this,
                R.layout.view_dialog_noneclose,
                new CustomDatePicker.onSelectListener() {
                    @Override
                    public void getSelectedTime(String date) {
                        textView.setTextColor(getAppColor(R.color.color_232323));
                        // Cuts fixed character ranges from the picker's string: 0–4 year, 5–7
                        // month, 8–10 day. A value laid out as YYYY-MM-DD becomes YYYY + year unit
                        // + MM + month unit + DD + day unit. The string must be at least ten
                        // characters in that layout.
                        String result = date.substring(0, 4)
                                + getResources().getString(R.string.module_main_year)
                                + date.substring(5, 7)
                                + getResources().getString(R.string.module_main_month)
                                + date.substring(8, 10)
                                + getResources().getString(R.string.module_main_day);
                        textView.setText(result);
                    }
                },
                "1970-01-01 00:00",
                getNow()) {
            @Override
            protected void setChildView(View inflate) {
                ((TextView) findViewById(R.id.tv_dialog_title)).setText(
                        OcrEditActivity.this.getResources().getString(R.string.module_main_fapiaotimechoice));
                // The date picker layout is inflated without a parent and then added to the
                // dialog's container.
                View view = OcrEditActivity.this.getLayoutInflater().inflate(R.layout.custom_date_picker, null);
                ((LinearLayout) findViewById(R.id.ll_dialog_container)).addView(view);
            }
        };
        /**
         * 为true 设置时间为 yyyy-MM-dd HH:mm格式 为false 设置时间为 yyyy-MM-dd 格式
         */
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);
        customDatePicker.show(getNow());
    }

    private String getNow() {
        // Formats the current time in the same yyyy-MM-dd HH:mm layout as the picker's lower
        // bound, with Locale.CHINA. It serves as both the upper bound and the first selection.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date());
    }

    private boolean isNumber(String input) {
        Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    private boolean isMoney(String money) {
        if (money.startsWith("￥")) {
            return isNumber(money.substring(1));
        } else
            return false;
    }
}
