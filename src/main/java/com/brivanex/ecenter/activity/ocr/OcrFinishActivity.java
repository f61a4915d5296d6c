/*
 * Shows a completion screen with a fixed title; its back button only closes it, and it loads no
 * data.
 */
package com.brivanex.ecenter.activity.ocr;

import butterknife.OnClick;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;

public class OcrFinishActivity extends MainBaseActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_ocrfinish;
    }

    @Override
    protected void initView() {
        setTitleText(getResources().getText(R.string.module_main_OcrFinishActivity_title).toString());
    }

    @OnClick(R.id.ocr_finish_back)
    public void back() {
        finish();
    }

    @Override
    protected void initData() {

    }
}
