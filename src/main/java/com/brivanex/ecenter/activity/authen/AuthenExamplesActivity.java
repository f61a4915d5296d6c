/*
 * Shows a titled example image chosen by an Intent "type" extra, inside a window that uses a
 * dialog animation style. The button only closes the screen.
 */
package com.brivanex.ecenter.activity.authen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanex.ecenter.R;

public class AuthenExamplesActivity extends Activity {
	private TextView titleTv;
	private ImageView imageView;
	private Button btn;
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_main_activity_authenexamples);
		// The animation style is applied right after the content is set and before the views are
		// looked up.
		getWindow().setWindowAnimations(R.style.module_main_dialogAnimationStyle);
		titleTv = (TextView) findViewById(R.id.examples_title);
		imageView = (ImageView) findViewById(R.id.examples_image);
		btn = (Button) findViewById(R.id.examples_btn);
		type = getIntent().getStringExtra("type");
		// Each branch checks for null before equals. A missing extra or a value outside "1" to "4"
		// sets neither the title nor the image, so the layout's defaults remain. For example, "3"
		// sets the third string resource and the license image.
		if (type != null && type.equals("1")) {
			titleTv.setText(getResources().getText(R.string.module_main_AuthenExamplesActivity_shenfen));
			imageView.setImageResource(R.mipmap.certification_popup_pic_id);
		} else if (type != null && type.equals("2")){
			titleTv.setText(getResources().getText(R.string.module_main_AuthenExamplesActivity_shouchi));
			imageView.setImageResource(R.mipmap.certification_popup_pic_id_man);
		} else if (type != null && type.equals("3")) {
			titleTv.setText(getResources().getText(R.string.module_main_AuthenExamplesActivity_zhizhao));
			imageView.setImageResource(R.mipmap.certification_popup_pic_license);
		} else if (type != null && type.equals("4")) {
			titleTv.setText(getResources().getText(R.string.module_main_AuthenExamplesActivity_gonghan));
			imageView.setImageResource(R.mipmap.certification_popup_pic_application);
		}
		// Closing with finish returns to the caller without a result.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
