/*
 * Shows a choice of message, voice or video on a dialog-styled screen and returns the pick to its
 * caller. Each option finishes the activity with RESULT_OK and a "way" extra of "0", "1" or "2" in
 * that order. The close button finishes without setting a result, so the caller receives
 * RESULT_CANCELED with no data.
 */
package com.brivanex.ecenter.activity.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brivanex.ecenter.R;

public class IMChangeActivity extends Activity {
    ImageButton closedBtn;
    LinearLayout msgLayout,voiceLayout,videoLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_main_activity_imchange);
        // Applies the enter and exit animations of this style to this activity's own window.
        getWindow().setWindowAnimations(R.style.module_main_dialogAnimationStyle);
        closedBtn = (ImageButton) findViewById(R.id.im_change_closed);
        closedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMChangeActivity.this.finish();
            }
        });

        msgLayout = (LinearLayout) findViewById(R.id.popup_window_xiaoxi);
        msgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户选择的方式
                Intent intent = new Intent();
                // The choice is stored as a String, so the caller has to read it with
                // getStringExtra rather than getIntExtra.
                intent.putExtra("way","0");
                IMChangeActivity.this.setResult(RESULT_OK, intent);
                IMChangeActivity.this.finish();
            }
        });

        voiceLayout = (LinearLayout) findViewById(R.id.popup_window_yuyin);
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户选择的方式
                Intent intent = new Intent();
                intent.putExtra("way","1");
                IMChangeActivity.this.setResult(RESULT_OK, intent);
                IMChangeActivity.this.finish();
            }
        });

        videoLayout = (LinearLayout) findViewById(R.id.popup_window_shipin);
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户选择的方式
                Intent intent = new Intent();
                intent.putExtra("way","2");
                IMChangeActivity.this.setResult(RESULT_OK, intent);
                IMChangeActivity.this.finish();
            }
        });
    }
}
