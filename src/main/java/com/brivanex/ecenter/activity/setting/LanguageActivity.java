/*
 * Lets the user choose among the zh, tw and en language keys with three radio buttons. initView
 * checks the button that matches the stored "language" key. Each button's listener marks itself as
 * the only checked one. When the choice differs from the stored key, the listener calls
 * switchLanguage and then recreate, so the screen is rebuilt.
 */
package com.brivanex.ecenter.activity.setting;

import android.view.View;
import android.widget.RadioButton;

import butterknife.BindView;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;

/**
 * @Describe 语言选择
 */
public class LanguageActivity extends MainBaseActivity {

    @BindView(R.id.language_zh)
    RadioButton zhBtn;
    @BindView(R.id.language_tw)
    RadioButton twBtn;
    @BindView(R.id.language_en)
    RadioButton enBtn;


    @Override
    protected void initView() {
        setTitleText(getResources().getString(R.string.module_main_LanguageActivity_title));

        String key = getKey("language");
        // A stored key other than these three leaves every button unchecked.
        if (key.equals("zh"))
            zhBtn.setChecked(true);
        else if (key.equals("tw"))
            twBtn.setChecked(true);
        else if (key.equals("en"))
            enBtn.setChecked(true);
    }

    @Override
    protected void initData() {
        zhBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three buttons are set by hand here, so checking one always unchecks the
                // other two, however they are grouped in the layout.
                zhBtn.setChecked(true);
                twBtn.setChecked(false);
                enBtn.setChecked(false);
                // Tapping the language that is already stored skips switchLanguage and recreate,
                // so nothing is rebuilt.
                if (!getKey("language").equals("zh")) {
                    switchLanguage("zh");
                    recreate();
                }
            }
        });
        twBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zhBtn.setChecked(false);
                twBtn.setChecked(true);
                enBtn.setChecked(false);
                if (!getKey("language").equals("tw")) {
                    switchLanguage("tw");
                    recreate();
                }
            }
        });
        enBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zhBtn.setChecked(false);
                twBtn.setChecked(false);
                enBtn.setChecked(true);
                if (!getKey("language").equals("en")) {
                    switchLanguage("en");
                    recreate();
                }
            }
        });


    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_language;
    }


}
