/*
 * Hosts three message tabs in a ViewPager (system notices, company notices and deal messages) and
 * keeps them in step with a three-button RadioGroup. Tapping a button moves the pager and
 * recolours the buttons. Swiping the pager checks the matching button, which in turn fires the
 * group listener. The activity registers on EventBus in initView and unregisters in onDestroy.
 * While it is registered, the "MessageDetailActivity" string that a closing detail screen posts
 * makes the deal-message tab reload.
 */
package com.brivanex.ecenter.activity.user;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.fragment.CompanyNoticeFragment;
import com.brivanex.ecenter.fragment.DealMessageFragment;
import com.brivanex.ecenter.fragment.SystemNoticeFragment;
import com.brivanex.ecenter.net.RequestTask;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 消息中心处理
 *
 */
public class MessageMainActivity extends MainBaseActivity {

    private static final int REQUEST_GET_SIGN = 2000;

    private static final int REQUEST_WORK = 2001;

    private static final int REQUEST_CODE_STAR_SCAN = 2002;

    /**
     * Created in initData. Nothing else in this class reads it.
     */
    RequestTask requestTask;

    @BindView(R.id.detail2_top_radiobtn1)
    RadioButton radioButton1;
    @BindView(R.id.detail2_top_radiobtn2)
    RadioButton radioButton2;
    @BindView(R.id.detail2_top_radiobtn3)
    RadioButton radioButton3;
    @BindView(R.id.detail2_top_radiogroup)
    RadioGroup radioGroup;

    @BindView(R.id.detail2_viewpage)
    ViewPager viewPager; // Fragment容器
    /**
     * The order of this list sets the page index: 0 is system, 1 is company and 2 is deal. This
     * matches radioButton1 to radioButton3 and the positions in setRadioBtnChecked.
     */
    List<Fragment> fragmentList;

    SystemNoticeFragment systemNoticeFragment;
    CompanyNoticeFragment companyNoticeFragment;

    DealMessageFragment dealMessageFragment;

    @Override
    protected void initView() {

        // onReceiveMsg dereferences dealMessageFragment. initTabFragment assigns it right below,
        // so it is set before any later post is delivered.
        EventBus.getDefault().register(this);

        fragmentList = new ArrayList<>();
        initTabFragment();

        // The button is checked before the listener is attached, so no setCurrentItem call happens
        // here. The pager starts on page 0 anyway, and the colour is set by hand.
        radioButton1.setChecked(true);
        radioButton1.setTextColor(0xFF3C7EF6);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The selected tab gets 0xFF3C7EF6 and the others 0xFF7D7D7D, both opaque ARGB
                // values. The three cases must stay in step with the page order in fragmentList.
                switch (checkedId){
                    case R.id.detail2_top_radiobtn1:
                        viewPager.setCurrentItem(0);
                        radioButton1.setTextColor(0xFF3C7EF6);
                        radioButton2.setTextColor(0xFF7D7D7D);
                        radioButton3.setTextColor(0xFF7D7D7D);
                        break;
                    case R.id.detail2_top_radiobtn2:
                        viewPager.setCurrentItem(1);
                        radioButton1.setTextColor(0xFF7D7D7D);
                        radioButton2.setTextColor(0xFF3C7EF6);
                        radioButton3.setTextColor(0xFF7D7D7D);
                        break;

                    case R.id.detail2_top_radiobtn3:
                        viewPager.setCurrentItem(2);
                        radioButton1.setTextColor(0xFF7D7D7D);
                        radioButton2.setTextColor(0xFF7D7D7D);
                        radioButton3.setTextColor(0xFF3C7EF6);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();
    }


    /**
     * On its fourth pass the loop reads arr[3] of a three-element array, which throws
     * ArrayIndexOutOfBoundsException. The catch wraps that exception with user_id and account
     * prepended, sets the same pair as the Bugly user id, and reports it through CrashReport.
     */
    public void test() {

        try {
            int[] arr = {1, 2, 3};

            for (int i = 0; i < 5; i++) {
                int value = arr[i];
            }
        }catch (Exception e){

            Exception exception = new Exception(getKey("user_id")+getKey("account")+"-"+e.toString());

            exception.printStackTrace();

            CrashReport.setUserId(getKey("user_id")+getKey("account"));
            CrashReport.postCatchedException(exception);
        }
    }


    /**
     * Receives every String posted on the default EventBus while the activity is registered. Only
     * the detail screen's string triggers a reload.
     */
    @Subscribe
    public void onReceiveMsg(String str){
        if(str.equals("MessageDetailActivity")){
            dealMessageFragment.refushData();
        }
    }

    /**
     *  初始化tab fragment
     */
    private void initTabFragment() {

        // Each fragment is created once here. getItem returns these same instances rather than
        // building new ones.
        systemNoticeFragment=new SystemNoticeFragment();
        companyNoticeFragment=new CompanyNoticeFragment();
        dealMessageFragment=new DealMessageFragment();

        fragmentList.add(systemNoticeFragment);
        fragmentList.add(companyNoticeFragment);
        fragmentList.add(dealMessageFragment);

        initViewPage();
    }

    //实现页面的滑动
    public void initViewPage(){

        //设置viewPage的缓存页面
        viewPager.setOffscreenPageLimit(3);
        //设置viewpage的适配器
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The count comes from fragmentList, so the pager shows three pages.
                return fragmentList.size();
            }
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        });
        //设置viewPage的滑动监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            // Runs after a swipe or after setCurrentItem. Checking the button fires the group
            // listener, which recolours the buttons and calls setCurrentItem with the page that is
            // already shown.
            @Override
            public void onPageSelected(int position) {
                setRadioBtnChecked(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * A position outside 0 to 2 leaves the checked button unchanged.
     */
    public void setRadioBtnChecked(int position) {
        if (position == 0) {
            radioButton1.setChecked(true);
        } else if (position == 1) {
            radioButton2.setChecked(true);
        } else if (position == 2) {
            radioButton3.setChecked(true);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. It drops the activity from EventBus, so later posts no
        // longer reach onReceiveMsg.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_messagemain;
    }
}
