/*
 * Keeps the chosen date and time in selectedCalendar, bounded by startCalendar and endCalendar.
 * Each picker change goes through onFieldChanged, which sets one field, clamps the result into the
 * bounds and calls refreshPickers. refreshPickers then recomputes every picker's range top-down,
 * narrowing a lower field only while every field above it equals the matching bound. Times are
 * parsed and formatted with one pattern; text that cannot be parsed becomes the current time.
 */
package com.brivanex.commlibrary.custview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.brivanex.commlibrary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择对话框，时间格式为"yyyy-MM-dd HH:mm"，可选范围为构造时给出的起止时间。
 * 子类在setChildView中把custom_date_picker布局加入对话框，之后由本类取得其中的滚轮：
 * year_pv、month_pv、day_pv、hour_pv、minute_pv（NumberPicker）；
 * 对话框布局中的btn_dialog_ok确认选择，btn_dialog_cancel取消。
 */
public abstract class CustomDatePicker extends TipDialog {

    /**
     * 选择结果回调
     */
    public interface onSelectListener {
        /**
         * @param time 选中的时间，格式"yyyy-MM-dd HH:mm"
         */
        void getSelectedTime(String time);
    }

    /**
     * Minutes are the finest unit, so seconds are dropped from the result.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final onSelectListener listener;
    /**
     * Selection and bounds are all compared as full instants through before and after.
     */
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    private final Calendar selectedCalendar = Calendar.getInstance();
    /**
     * Wrap-around scrolling is on until setIsLoop turns it off.
     */
    private boolean isLoop = true;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    /**
     * @param context
     * @param layoutId  对话框布局
     * @param listener  选择结果回调
     * @param startDate 可选的最早时间，"yyyy-MM-dd HH:mm"
     * @param endDate   可选的最晚时间，"yyyy-MM-dd HH:mm"
     */
    public CustomDatePicker(Context context, int layoutId, onSelectListener listener, String startDate, String endDate) {
        // The constructor calls findViewById next, so the pickers and buttons are looked up in the
        // dialog's view right after the parent constructor returns.
        super(context, layoutId);
        this.listener = listener;
        // An unparseable bound becomes the time of construction.
        startCalendar.setTime(parse(startDate));
        endCalendar.setTime(parse(endDate));

        yearPicker = (NumberPicker) findViewById(R.id.year_pv);
        monthPicker = (NumberPicker) findViewById(R.id.month_pv);
        dayPicker = (NumberPicker) findViewById(R.id.day_pv);
        hourPicker = (NumberPicker) findViewById(R.id.hour_pv);
        minutePicker = (NumberPicker) findViewById(R.id.minute_pv);
        // Shows 5 as "05"; the year picker keeps plain numbers.
        NumberPicker.Formatter twoDigits = value -> String.format(Locale.CHINA, "%02d", value);
        monthPicker.setFormatter(twoDigits);
        dayPicker.setFormatter(twoDigits);
        hourPicker.setFormatter(twoDigits);
        minutePicker.setFormatter(twoDigits);

        yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onFieldChanged(Calendar.YEAR, newVal));
        // The picker shows months 1 to 12 while Calendar.MONTH counts from 0, hence the minus one.
        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onFieldChanged(Calendar.MONTH, newVal - 1));
        dayPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onFieldChanged(Calendar.DAY_OF_MONTH, newVal));
        hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onFieldChanged(Calendar.HOUR_OF_DAY, newVal));
        minutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onFieldChanged(Calendar.MINUTE, newVal));

        findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> {
            if (this.listener != null) {
                // The result always carries hour and minute, even when showSpecificTime has hidden
                // those pickers.
                this.listener.getSelectedTime(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selectedCalendar.getTime()));
            }
            dismiss();
        });
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> dismiss());
        // The first selection is the earliest allowed time.
        selectedCalendar.setTime(startCalendar.getTime());
        refreshPickers();
    }

    /**
     * 在对话框的布局中查找控件
     */
    protected View findViewById(int id) {
        // Looks in the dialog's view, not in an activity layout.
        return alterDialog.findViewById(id);
    }

    /**
     * 是否显示时、分的选择
     */
    public void showSpecificTime(boolean show) {
        // Hidden pickers keep their values, which still go into the selected time.
        hourPicker.setVisibility(show ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 滚轮是否循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        // Refreshing applies the new wrap setting to every picker.
        refreshPickers();
    }

    /**
     * 显示对话框，并选中给定时间（超出可选范围时取最近的边界）
     *
     * @param time "yyyy-MM-dd HH:mm"
     */
    public void show(String time) {
        // A time before the start or after the end is replaced by that bound; unparseable text
        // becomes the current time before clamping.
        selectedCalendar.setTime(parse(time));
        clampSelected();
        refreshPickers();
        show();
    }

    private void onFieldChanged(int field, int value) {
        // Switching year or month keeps the day when possible, e.g. 31 becomes 30 in a 30-day month.
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        // The day is set to 1 first so a month change cannot roll over: January 31 set to February
        // would become early March; with day 1 it stays in February, and then the day is set to
        // min(31, 28) = 28.
        selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
        selectedCalendar.set(field, value);
        // When the day itself changes, the picked value is kept as is.
        if (field != Calendar.DAY_OF_MONTH) {
            selectedCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        // Picking the start year while the month is before the start month moves the whole
        // selection to the start time.
        clampSelected();
        refreshPickers();
    }

    private void clampSelected() {
        if (selectedCalendar.before(startCalendar)) {
            selectedCalendar.setTime(startCalendar.getTime());
        } else if (selectedCalendar.after(endCalendar)) {
            selectedCalendar.setTime(endCalendar.getTime());
        }
    }

    /**
     * 按选中时间更新各滚轮的范围与值：与起止时间处于同一年（月、日、时）时，下一级的范围受其限制
     */
    private void refreshPickers() {
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH) + 1;
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = selectedCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = selectedCalendar.get(Calendar.MINUTE);

        // atStart and atEnd stay true only while every field so far equals the matching bound.
        boolean atStart = year == startCalendar.get(Calendar.YEAR);
        boolean atEnd = year == endCalendar.get(Calendar.YEAR);
        setRange(yearPicker, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR), year);

        setRange(monthPicker, atStart ? startCalendar.get(Calendar.MONTH) + 1 : 1,
                atEnd ? endCalendar.get(Calendar.MONTH) + 1 : 12, month);
        // With start 2020-03-15 10:30 and selection 2020-03-20, months run from 3, days from 15,
        // and hours from 0 because day 20 is not 15.
        atStart = atStart && month == startCalendar.get(Calendar.MONTH) + 1;
        atEnd = atEnd && month == endCalendar.get(Calendar.MONTH) + 1;

        setRange(dayPicker, atStart ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1,
                atEnd ? endCalendar.get(Calendar.DAY_OF_MONTH) : selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        atStart = atStart && day == startCalendar.get(Calendar.DAY_OF_MONTH);
        atEnd = atEnd && day == endCalendar.get(Calendar.DAY_OF_MONTH);

        setRange(hourPicker, atStart ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0,
                atEnd ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23, hour);
        atStart = atStart && hour == startCalendar.get(Calendar.HOUR_OF_DAY);
        atEnd = atEnd && hour == endCalendar.get(Calendar.HOUR_OF_DAY);

        setRange(minutePicker, atStart ? startCalendar.get(Calendar.MINUTE) : 0,
                atEnd ? endCalendar.get(Calendar.MINUTE) : 59, minute);
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        // Orders the two calls so min never exceeds max in between.
        if (min > picker.getMaxValue()) {
            // If the days move from 1..10 to 15..31, the max goes first (1..31) and then the min
            // (15..31).
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        // The value is set only after the range, and clamping has already put it inside that
        // range.
        picker.setValue(value);
        // Wrap is set after the range on each refresh, so the current isLoop choice is reapplied
        // every time.
        picker.setWrapSelectorWheel(isLoop);
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            // A parse error gives the current time instead of an exception.
            return new Date();
        }
    }
}
