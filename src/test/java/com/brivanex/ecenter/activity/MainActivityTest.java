/*
 * Drives MainActivity under Robolectric: the two-page pager with its home and personal fragments,
 * tab clicks that switch the page and recolour the tab labels, re-selecting the tab already
 * selected, and the conflict dialog whose button clears the stored token and opens login. Each
 * test builds the activity with setup() inside try-with-resources, so the controller is closed
 * even when an assertion fails. Each test idles the main looper before checking, so work posted
 * during creation, such as fragment transactions or showing a dialog, has run. findText searches a
 * dialog's view tree for a label by its exact text.
 */
package com.brivanex.ecenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalnefen.buildtools.util.SPUtils;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.login.LoginActivity;
import com.brivanex.ecenter.fragment.HomeFragment;
import com.brivanex.ecenter.fragment.PersonalFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ld.app.dialog.widget.NormalDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every screen applies the stored language on resume; English matches the locale the texts
     * were set in at creation, so getString still gives the shown text afterwards.
     */
    @Before
    public void storeEnglish() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "language", "en");
    }

    @Test
    public void showsHomeAndPersonalTabs_andTheTabsSwitchThePage() {
        // setup() takes the activity through create, start and resume, so the layout, pager and
        // tabs exist before the first lookup.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            // Without this idle, fragment transactions still queued on the main looper would leave
            // the fragments unattached and the isAdded checks below would fail.
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = activity.findViewById(R.id.main_viewpager);
            FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
            assertEquals(2, adapter.getCount());
            // The isAdded and getView checks only pass if getItem hands back the instances the
            // pager attached, not fresh ones.
            Fragment home = adapter.getItem(0);
            Fragment personal = adapter.getItem(1);
            assertTrue(home instanceof HomeFragment);
            assertTrue(personal instanceof PersonalFragment);
            assertTrue(home.isAdded() && home.getView() != null);
            assertTrue(personal.isAdded() && personal.getView() != null);

            View homeTab = activity.findViewById(R.id.main_tab_home);
            View personalTab = activity.findViewById(R.id.main_tab_personal);
            TextView homeName = homeTab.findViewById(R.id.tab_name_tv);
            TextView personalName = personalTab.findViewById(R.id.tab_name_tv);
            assertEquals(activity.getString(R.string.module_main_MainActivity_home), homeName.getText().toString());
            assertEquals(activity.getString(R.string.module_main_MainActivity_personal), personalName.getText().toString());

            // The resource colours are resolved through the activity so the comparison works on
            // the same int values the tabs were given.
            int selected = activity.getColor(R.color.color_4579E3);
            int unselected = activity.getColor(R.color.color_999999);
            assertEquals(0, pager.getCurrentItem());
            assertEquals(selected, homeName.getCurrentTextColor());
            assertEquals(unselected, personalName.getCurrentTextColor());

            // Each click is followed by an idle so any page change posted by the click has
            // finished before the current item and colours are read.
            personalTab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, pager.getCurrentItem());
            assertEquals(unselected, homeName.getCurrentTextColor());
            assertEquals(selected, personalName.getCurrentTextColor());

            homeTab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, pager.getCurrentItem());
            assertEquals(selected, homeName.getCurrentTextColor());
            assertEquals(unselected, personalName.getCurrentTextColor());

            // PersonalFragment casts its activity to MainActivity for this no-argument refresh.
            assertSame(activity, personal.getActivity());
            ((MainActivity) personal.getActivity()).loginInfo();
        }
    }

    @Test
    public void selectingTheSelectedTabAgain_keepsItShownSelected() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            // Selecting home while home is already selected must not toggle it off: the label
            // keeps the selected colour and isSelected still reports true.
            activity.navigationBar.setSelected(R.id.main_tab_home);
            TextView homeName = activity.findViewById(R.id.main_tab_home).findViewById(R.id.tab_name_tv);
            assertEquals(activity.getColor(R.color.color_4579E3), homeName.getCurrentTextColor());
            assertTrue(activity.navigationBar.isSelected(R.id.main_tab_home));
        }
    }

    @Test
    public void withoutIsConflict_noDialogIsShown() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            // getLatestDialog returns null when no dialog was ever shown, and instanceof is false
            // for null, so the assertion also holds in that case.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertFalse(dialog instanceof NormalDialog && dialog.isShowing());
        }
    }

    @Test
    public void isConflict_showsTheLogoffDialog_whoseButtonClearsTheSessionAndOpensLogin() {
        // A token is stored first so that its clearing can be seen; the default "x" passed to
        // SPUtils.get below tells an emptied value apart from a missing key.
        SPUtils.put(RuntimeEnvironment.getApplication(), "access_token", "token-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("isConflict", true);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup()) {
            MainActivity activity = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof NormalDialog);
            assertTrue(dialog.isShowing());
            // The dialog's views live in its own window, so the search starts at that window's
            // decor view rather than at the activity.
            View root = dialog.getWindow().getDecorView();
            assertNotNull(findText(root, activity.getString(R.string.module_main_connect_conflict)));

            View confirm = findText(root, activity.getString(R.string.module_main_dialog_confirm));
            assertNotNull(confirm);
            confirm.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(dialog.isShowing());
            assertEquals("", SPUtils.get(activity, "access_token", "x"));
            // getNextStartedActivity returns the intent queued by startActivity; Robolectric does
            // not launch it, so only its target class is checked.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Depth-first search in child order that checks a view before its children and returns the
     * first match, or null when nothing matches; for decor view, then a layout, then a label
     * reading the confirm text, the label is returned.
     */
    private static View findText(View view, String text) {
        // The comparison is exact after toString, so a label with extra spaces does not match, and
        // text must not be null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
