package com.brivanex.commlibrary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.login.NewDeviceAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The library's BaseActivity, as the new-device check screen (face sign-in) runs on it: the title
 * bar shows the screen's title and its back button leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void titleBarShowsTheTitle_andItsBackButtonLeaves() {
        NewDeviceAuthActivity activity = Robolectric.buildActivity(NewDeviceAuthActivity.class).setup().get();
        assertEquals(activity.getString(R.string.module_main_NewDeviceActivity_title),
                ((TextView) activity.findViewById(R.id.bar_tv_title)).getText().toString());

        activity.findViewById(R.id.bar_ib_back).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
    }
}
