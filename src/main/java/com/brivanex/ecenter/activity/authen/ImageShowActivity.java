package com.brivanex.ecenter.activity.authen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;

/**
 * 图片预览: shows the image at extra "path" (a URL or a local file). With "type"="IM" it only
 * shows it; otherwise the replace button returns RESULT_OK, and the caller opens its photo picker
 * again.
 */
public class ImageShowActivity extends MainBaseActivity {

    ImageView imageView;
    Button changeBtn;

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_imageshow;
    }

    @Override
    protected void initView() {
        setTitleText(getResources().getString(R.string.module_main_OcrImageShowActivity_title));
        imageView = bindView(R.id.image_show_img);
        changeBtn = bindView(R.id.image_show_change);
        changeBtn.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    protected void initData() {
        if ("IM".equals(getIntent().getStringExtra("type"))) {
            changeBtn.setVisibility(View.GONE);
        }
        Glide.with(this)
                .load(getIntent().getStringExtra("path"))
                .into(imageView);
    }
}
