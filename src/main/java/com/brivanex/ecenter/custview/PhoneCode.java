/*
 * Builds six boxes in a row and lays a transparent, number-only EditText over them. Every text
 * change re-renders the boxes and notifies the listener. The EditText's length filter caps input
 * at CODE_LENGTH, so afterTextChanged sees at most six characters. codeViews and codeBoxes are
 * filled together in the constructor and share the same index.
 */
package com.brivanex.ecenter.custview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 六位验证码输入框：一排方格显示已输入的数字，上面覆盖一个透明的 EditText 接收输入。
 * 每次输入未满六位时回调 onInput()，满六位时回调 onSucess(验证码)。
 */
public class PhoneCode extends FrameLayout {

    /**
     * Sets both the number of boxes and the input length limit.
     */
    private static final int CODE_LENGTH = 6;
    private static final int COLOR_BOX = 0xffcccccc;
    private static final int COLOR_BOX_CURRENT = 0xff4579e3;

    private final List<TextView> codeViews = new ArrayList<>();
    /**
     * Kept so showCode can change each box's border without replacing its background.
     */
    private final List<GradientDrawable> codeBoxes = new ArrayList<>();
    private final EditText editText;
    private OnInputListener onInputListener;

    public PhoneCode(Context context) {
        this(context, null);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout boxLayout = new LinearLayout(context);
        boxLayout.setOrientation(LinearLayout.HORIZONTAL);
        int boxHeight = dp2px(44);
        int margin = dp2px(4);
        for (int i = 0; i < CODE_LENGTH; i++) {
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.WHITE);
            box.setCornerRadius(dp2px(4));
            TextView codeView = new TextView(context);
            codeView.setGravity(Gravity.CENTER);
            codeView.setTextColor(Color.BLACK);
            codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            codeView.setBackground(box);
            // A width of 0 with weight 1 makes the six boxes share the row equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, boxHeight, 1);
            params.setMargins(margin, 0, margin, 0);
            boxLayout.addView(codeView, params);
            codeViews.add(codeView);
            codeBoxes.add(box);
        }
        // The boxes are added first so the EditText added later sits on top and receives the taps.
        addView(boxLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // No more than six digits can be entered, so the onSucess branch triggers at exactly six.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setCursorVisible(false);
        editText.setBackground(null);
        // The typed digits are hidden; only the boxes show them.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setLongClickable(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Boxes are updated even when no listener is set.
                showCode(s.toString());
                if (onInputListener == null) {
                    return;
                }
                if (s.length() == CODE_LENGTH) {
                    onInputListener.onSucess(s.toString());
                } else {
                    onInputListener.onInput();
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Draws empty boxes with the first one highlighted before any input.
        showCode("");
    }

    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // For "12", boxes 0 and 1 show 1 and 2 and box 2 is highlighted; at six digits no box
            // is highlighted because i never reaches 6.
            codeViews.get(i).setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            // 下一位待输入的方格高亮
            codeBoxes.get(i).setStroke(dp2px(1), i == code.length() ? COLOR_BOX_CURRENT : COLOR_BOX);
        }
    }

    /**
     * 获取焦点并弹出键盘；窗口获得焦点前键盘弹不出，故稍后执行
     */
    public void showSoftInput() {
        editText.requestFocus();
        // Waits 200 ms after requesting focus.
        postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }, 200);
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * 已输入的验证码
     */
    public String getPhoneCode() {
        return editText.getText().toString();
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel; 44 dp at density 2.75 is 121 px, and adding 0.5 before
        // truncating gives 122.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnInputListener {
        /**
         * 输入变化且未满六位
         */
        void onInput();

        /**
         * 六位验证码输入完成
         */
        void onSucess(String code);
    }
}
