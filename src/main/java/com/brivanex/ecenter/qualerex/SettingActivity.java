/*
 * Lets the user edit the server address, account and password kept in default shared preferences,
 * with built-in values as fallback. initView finds the three fields and initData fills them from
 * preferences. Leaving by the back key or the restore button goes through saveAndFinish. It
 * validates the fields, saves only when something differs from what is stored, and hashes a newly
 * typed password with MD5. A save also sets MgrActivity.mBSettingChanged.
 */
package com.brivanex.ecenter.qualerex;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.qualerex.common.VideoSDKHelper;
import com.brivanex.ecenter.qualerex.tool.MD5Util;

@SuppressLint("HandlerLeak")
public class SettingActivity extends MainBaseActivity {

    private static final String TAG = "SettingActivity";
    public static final String DEFAULT_SERVER = "ms.server.example:2726";   //默认登录的服务器
    public static final String DEFAULT_ACCOUNT = "demo@qualerex.com";          //默认的登录账户
    /**
     * The default password is held as an MD5 hash, the same form saved for user passwords, so it
     * compares directly with stored values.
     */
    public static final String DEFAULT_PSWD = MD5Util.MD5("PLACEHOLDER_PASSWORD");            //默认的登录密码

    public static final String KEY_SERVER = "server";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_PSWD = "password";

    private EditText mServerEditText = null;
    private EditText mAccountEditText = null;
    private EditText mPswdEditText = null;

    @Override
    protected void initView() {
        //根据id获取输入框
        mServerEditText = (EditText) findViewById(R.id.et_server);
        mAccountEditText = (EditText) findViewById(R.id.et_account);
        mPswdEditText = (EditText) findViewById(R.id.et_pswd);
    }

    @Override
    protected void initData() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String server = pref.getString(KEY_SERVER, DEFAULT_SERVER);
        String account = pref.getString(KEY_ACCOUNT, DEFAULT_ACCOUNT);
        // The password field is filled with the stored hash, not plain text; saveAndFinish relies
        // on this to spot an unchanged password.
        String password = pref.getString(KEY_PSWD, DEFAULT_PSWD);
        mServerEditText.setText(server);
        mAccountEditText.setText(account);
        mPswdEditText.setText(password);
        // Places the cursor at the end of the server text.
        Editable etext = mServerEditText.getText();
        Selection.setSelection(etext, etext.length());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down; saving and closing happen on key up.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //按返回键
            // 只有在按键抬起时才执行返回操作
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //按返回键
            saveAndFinish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            // Restore writes the defaults into the fields and saves them through the same path, so
            // they are stored only if they differ from the current preferences.
            case R.id.btn_restore: {
                mServerEditText.setText(DEFAULT_SERVER);
                mAccountEditText.setText(DEFAULT_ACCOUNT);
                mPswdEditText.setText(DEFAULT_PSWD);
                saveAndFinish();
            }
            break;
            default:break;
        }
    }

    private void saveAndFinish() {
        String svr = mServerEditText.getText().toString();
        String account = mAccountEditText.getText().toString();
        String pswd = mPswdEditText.getText().toString();
        // An empty field shows a toast and nothing is saved, but the screen still finishes.
        if (TextUtils.isEmpty(svr)) {
            VideoSDKHelper.getInstance().showToast(R.string.module_main_null_server);
        } else if (TextUtils.isEmpty(account)) {
            VideoSDKHelper.getInstance().showToast(R.string.module_main_null_account);
        } else if (TextUtils.isEmpty(pswd)) {
            VideoSDKHelper.getInstance().showToast(R.string.module_main_null_pswd);
        } else {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            //密码
            String psw = pref.getString(KEY_PSWD,DEFAULT_PSWD);
            //账号
            String email = pref.getString(KEY_ACCOUNT,DEFAULT_ACCOUNT);
            //服务器
            String server = pref.getString(KEY_SERVER,DEFAULT_SERVER);
            // Nothing is written when all three fields match the stored values, as when the screen
            // is opened and left without edits.
            if (!email.equals(account) || !server.equals(svr)|| !psw.equals(pswd)) {
                // 已保存的密码是MD5值，未修改时不再重复加密
                if (!DEFAULT_PSWD.equals(pswd) && !psw.equals(pswd))
                    pswd = MD5Util.MD5(pswd);
                save(svr, account, pswd);
                MgrActivity.mBSettingChanged = true;
            }
        }
        finish();
    }

    private void save(String server, String account, String password) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // An empty value removes its key so later reads fall back to the defaults; saveAndFinish
        // already rejects empty fields before calling here.
        if (TextUtils.isEmpty(server))
            editor.remove(KEY_SERVER);
        else
            editor.putString(KEY_SERVER, server);
        if (TextUtils.isEmpty(account))
            editor.remove(KEY_ACCOUNT);
        else
            editor.putString(KEY_ACCOUNT, account);
        if (TextUtils.isEmpty(password))
            editor.remove(KEY_PSWD);
        else
            editor.putString(KEY_PSWD, password);
        // commit writes synchronously, so the values are stored before finish runs.
        editor.commit();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_setting;
    }
}
