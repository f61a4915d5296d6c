/*
 * Shows the outcome of a company authentication, taking the remark text and a type flag from the
 * launching Intent. The activity registers with the default EventBus while it lives and closes
 * itself when a String event equal to its class name is posted.
 */
package com.brivanex.ecenter.activity.authen;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AuthenCompanyResultActivity extends MainBaseActivity {
	@BindView(R.id.authen_result_text)
	TextView resultTv;
	@BindView(R.id.title_text2)
	TextView titleTv;

	String confirmRemark;
	String type;

	@Override
	protected int setLayoutId() {
		return R.layout.module_main_activity_authencompanyresult;
	}

	/**
	 * Registers during initView so the subscriber is active before any event can arrive. The
	 * matching unregister runs in onDestroy.
	 */
	@Override
	protected void initView() {
		//1.注册方法 //Subscribe方法绑定需要初始化 消息才能接收到 
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData() {
		confirmRemark = getIntent().getStringExtra("confirmRemark");
		resultTv.setText(confirmRemark);

		type = getIntent().getStringExtra("type");
		// A type of "2" selects the second title string. Any other value selects the default
		// title.
		if (type.equals("2")) {
			titleTv.setText(getResources().getString(R.string.module_main_AuthenCompanyResultActivity_titlejieguo2));
		} else {
			titleTv.setText(getResources().getString(R.string.module_main_AuthenCompanyResultActivity_titlejieguo));
		}

	}

	//3.接收订阅的消息,消息类型是String类型
	@Subscribe
	public void onReceiveMsg(String eventMsg) {
		// Only the exact string "AuthenCompanyResultActivity" closes this screen. Other String
		// events posted on the bus are ignored.
		if (eventMsg.equals("AuthenCompanyResultActivity")) {
			finish();
		}
	}

	@OnClick(R.id.title_back2)
	public void backBtn() {
		finish();
	}

	@OnClick(R.id.authen_result_btn)
	public void resultBtn() {
		// Opens AuthenticationActivity on top without finishing this screen, so it stays on the
		// back stack.
		Intent intent = new Intent(this, AuthenticationActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//2.解除绑定
		EventBus.getDefault().unregister(this);
	}
}
