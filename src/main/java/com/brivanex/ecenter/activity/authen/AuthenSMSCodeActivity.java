/*
 * Collects an SMS verification code in a dialog-styled screen and returns it to the caller. The
 * prompt shows the phone number from the "phone" extra with its middle digits masked. Either of
 * two inputs can complete the screen: a plain EditText watched for six characters, or a PhoneCode
 * widget with its own success callback. Whichever finishes first sets RESULT_OK with the code,
 * hides the keyboard and closes.
 */
package com.brivanex.ecenter.activity.authen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.custview.PhoneCode;

/**
 * 认证验证码
 */
public class AuthenSMSCodeActivity extends Activity {


    /*验证码*/
    TextView contentTv;
    EditText codeEdt;
    PhoneCode pc_1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_main_activity_authensmscode);
        //设置窗口动画
        getWindow().setWindowAnimations(R.style.module_main_dialogAnimationStyle);
        contentTv = (TextView) findViewById(R.id.sms_content);
        String phone = getIntent().getStringExtra("phone");
        // The "phone" extra must be non-null and at least seven characters long. For
        // "13812345678", start is "138" and end is "5678", so the prompt shows "138****5678".
        String start = phone.substring(0, 3);
        String end = phone.substring(7);
        contentTv.setText(getResources().getText(R.string.module_main_AuthenFaceActivity_yifasong)
                + start + "****" + end + getResources().getText(R.string.module_main_AuthenFaceActivity_chashou));
        codeEdt = (EditText) findViewById(R.id.sms_edittext);
        codeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires once the text reaches exactly six characters; shorter input does nothing.
                if (s != null && s.length() == 6) {
                    Intent intent = new Intent();
                    intent.putExtra("smsCode", s.toString());
                    // The caller reads the code from the "smsCode" extra.
                    setResult(RESULT_OK, intent);
                    hintSoft();
                    AuthenSMSCodeActivity.this.finish();
                }
            }
        });

        pc_1 = (PhoneCode) this
                .findViewById(R.id.pc_1);
        //获取焦点弹出系统键盘
        pc_1.showSoftInput();
        //输入监听
        pc_1.setOnInputListener(new PhoneCode.OnInputListener() {
            @Override
            public void onInput() {
                //监听未完成，未输入下一个前调用
            }

            // The code is read back from the widget with getPhoneCode rather than taken from the
            // callback's argument, and it goes into the same "smsCode" extra as the EditText path.
            @Override
            public void onSucess(String code) {
                //六位证码输入成功
                String smsCode = pc_1.getPhoneCode();
                Intent intent = new Intent();
                intent.putExtra("smsCode", smsCode);
                setResult(RESULT_OK, intent);
                hintSoft();
                AuthenSMSCodeActivity.this.finish();
            }
        });
    }


    public void hintSoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet; with no window token
        // to hide the keyboard from, the call is skipped.
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }


}
