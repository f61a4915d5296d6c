/*
 * Confirms a login by QR code for another client. It receives the scanned content and a client
 * name through the intent and shows the name with a confirm prompt. On confirmation it sends the
 * content as uuid, together with the stored refresh token and work number, to
 * requestTask.confirmQr with the access token. Every result of that request ends by closing the
 * screen: a server message, a null response, an exception or a network error. The close and cancel
 * buttons close it too.
 */
package com.brivanex.ecenter.activity.login;

import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.model.BaseBean;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.tools.MyAlertDialog;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

public class ScanLoginActivity extends MainBaseActivity {


    /**
     * Scanned value from the intent. It stays empty if the intent lacked it, and scanLogin then
     * refuses to send.
     */
    private String content = "";
    private String clientName = "";
    private boolean mPermissionDenied = false;
    private static final int PERMISSION_REQUEST_CODE = 10000;
    private MyAlertDialog permission;
    @BindView(R.id.system_name)
    TextView systemNameTv;

    RequestTask requestTask;

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();
        // The client name is read only when content is present; without content the title stays as
        // laid out.
        if (getIntent() != null && getIntent().getStringExtra("content") != null) {
            content = getIntent().getStringExtra("content");
            clientName = getIntent().getStringExtra("clientName");
            if (clientName != null)
                systemNameTv.setText(clientName + getResources().getText(R.string.module_main_ScanLoginActivity_commit).toString());
        }
    }


    @OnClick(R.id.scan_login_close)
    public void scanClosed() {
        finish();
    }

    @OnClick(R.id.scan_login_btn)
    public void scanLogin() {
        // Empty or missing content shows a rescan message and closes the screen without a request.
        if (content == null || content.equals("")) {
            Toast.makeText(this, getResources().getText(R.string.module_main_ScanLoginActivity_rescan).toString(), Toast.LENGTH_SHORT).show();
            finish();
        } else
            confirmQr();
    }

    @OnClick(R.id.scan_cancel_btn)
    public void scanCancel() {
        finish();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_scanlogin;
    }


    private void confirmQr() {
        Map<String, Object> param = new HashMap<>();
        // A missing work number is sent as an empty string.
        String workNo = getKey("workNo");
        if (workNo == null)
            workNo = "";
        param.put("refreshToken", getKey("refresh_token"));
        param.put("workNo", workNo);
        param.put("uuid", content);

        showProgress();
        addDisposable(requestTask.confirmQr(param, getKey("access_token")).subscribeWith(new DisposableObserver<BaseBean>() {
            @Override
            public void onNext(@NonNull BaseBean baseBean) {
                hideProgress();
                // Any exception while handling the result is turned into the login-failed message,
                // and the screen still closes.
                try {
                    if (baseBean != null) {
                        showToast(baseBean.getMsg());
                        finish();
                    } else {
                        showToast(getResources().getText(R.string.module_main_ScanLoginActivity_loginfail).toString());
                        finish();
                    }
                } catch (Exception e) {
                    showToast(getResources().getText(R.string.module_main_ScanLoginActivity_loginfail).toString());
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                hideProgress();
                showExceptionMsg(throwable);
                finish();
            }

            @Override
            public void onComplete() {
                hideProgress();

            }
        }));
    }


}
