/*
 * Two checks of the library's base classes on real Robolectric activities. One builds the
 * new-device screen and reads its title bar and back button. The other hosts a minimal
 * BaseFragment subclass in a FragmentActivity. It detaches and reattaches the fragment so that its
 * view is rebuilt, and checks that the subscription added earlier is disposed.
 */
package com.brivanex.commlibrary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.login.NewDeviceAuthActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The library's BaseActivity, as the new-device check screen (face sign-in) runs on it: the title
 * bar shows the screen's title and its back button leaves the screen. Also the library's
 * BaseFragment: its stored values and its subscriptions.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void titleBarShowsTheTitle_andItsBackButtonLeaves() {
        // setup() runs the activity through create, start and resume, so the title bar is filled
        // in before it is read.
        NewDeviceAuthActivity activity = Robolectric.buildActivity(NewDeviceAuthActivity.class).setup().get();
        assertEquals(activity.getString(R.string.module_main_NewDeviceActivity_title),
                ((TextView) activity.findViewById(R.id.bar_tv_title)).getText().toString());

        activity.findViewById(R.id.bar_ib_back).performClick();
        // Idled so that any work the click posted has run before isFinishing is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void fragmentReadsAnUnsetDoubleAsZero_andANewViewDisposesWhatTheOldOneAdded() {
        FragmentManager fragments = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        Page page = new Page();
        // commitNow runs the transaction at once, so the fragment's view exists before the next
        // line.
        fragments.beginTransaction().add(android.R.id.content, page).commitNow();
        // A key never stored reads as 0; the delta of 0 demands an exact match.
        assertEquals(0, page.getDoubleKey("never_stored"), 0);
        Disposable request = Disposables.empty();
        page.addDisposable(request);

        // Detach destroys the fragment's view and attach creates a new one, so the disposal is
        // observed after the second view is made.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        assertTrue(request.isDisposed());
    }

    /**
     * The smallest concrete BaseFragment: an existing layout and empty init methods, so only the
     * base class's own behaviour runs; it is public and static, as fragment classes must be for
     * the fragment manager to recreate them.
     */
    public static class Page extends BaseFragment {
        @Override
        protected int setLayout() {
            return R.layout.view_dialog_tip;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }
    }
}
