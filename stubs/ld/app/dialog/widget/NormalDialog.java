// Stand-in for the ld.app.dialog library's NormalDialog (ld.app.dialog.widget), which no registry
// serves: a message dialog with a title, a text and one to three buttons, built in code.
package ld.app.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import ld.app.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {

    /**
     * Title at the left with a line under it.
     */
    private static final int STYLE_ONE = 0;
    /**
     * Title and text centred, no line under the title.
     */
    private static final int STYLE_TWO = 1;

    private String mTitle = "";
    private String mContent = "";
    private int mStyle = STYLE_ONE;
    private float mTitleTextSize = 22;
    private int mTitleTextColor = 0xFF61AEDC;
    private int mTitleLineColor = 0xFF61AEDC;
    private int mDividerColor = 0xFFDCDCDC;
    private int mBtnNum = 2;
    private String[] mBtnTexts = {"取消", "确定", "继续"};
    private int[] mBtnTextColors = {0x8A000000, 0x8A000000, 0x8A000000};
    private OnBtnClickL[] mListeners = new OnBtnClickL[3];

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public NormalDialog content(String content) {
        mContent = content;
        return this;
    }

    /**
     * @param style {@link #STYLE_ONE} or {@link #STYLE_TWO}
     */
    public NormalDialog style(int style) {
        mStyle = style;
        return this;
    }

    /**
     * @param textSize in sp
     */
    public NormalDialog titleTextSize(float textSize) {
        mTitleTextSize = textSize;
        return this;
    }

    /**
     * An empty title hides the title row.
     */
    public NormalDialog title(String title) {
        mTitle = title;
        return this;
    }

    /**
     * Colour of the lines above and between the buttons.
     */
    public NormalDialog dividerColor(int color) {
        mDividerColor = color;
        return this;
    }

    public NormalDialog titleTextColor(int color) {
        mTitleTextColor = color;
        return this;
    }

    public NormalDialog titleLineColor(int color) {
        mTitleLineColor = color;
        return this;
    }

    /**
     * @param num 1 to 3 buttons
     */
    public NormalDialog btnNum(int num) {
        mBtnNum = Math.max(1, Math.min(3, num));
        return this;
    }

    /**
     * Texts of the buttons from left to right.
     */
    public NormalDialog btnText(String... texts) {
        for (int i = 0; i < texts.length && i < mBtnTexts.length; i++) {
            mBtnTexts[i] = texts[i];
        }
        return this;
    }

    /**
     * Text colours of the buttons from left to right.
     */
    public NormalDialog btnTextColor(int... colors) {
        for (int i = 0; i < colors.length && i < mBtnTextColors.length; i++) {
            mBtnTextColors[i] = colors[i];
        }
        return this;
    }

    /**
     * Actions of the buttons from left to right; a button without one closes the dialog.
     */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        for (int i = 0; i < mListeners.length; i++) {
            mListeners[i] = i < listeners.length ? listeners[i] : null;
        }
    }

    /**
     * Builds the view from the current settings each time, so a dialog set up again after being
     * shown shows the new settings.
     */
    @Override
    public void show() {
        setContentView(createView());
        super.show();
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (metrics.widthPixels * 0.88f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    private View createView() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(5));
        root.setBackground(background);

        boolean centred = mStyle == STYLE_TWO;
        if (!TextUtils.isEmpty(mTitle)) {
            TextView title = new TextView(context);
            title.setText(mTitle);
            title.setTextColor(mTitleTextColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
            title.setGravity(centred ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
            title.setPadding(dp(20), dp(15), dp(20), centred ? 0 : dp(15));
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (!centred) {
                View line = new View(context);
                line.setBackgroundColor(mTitleLineColor);
                root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
            }
        }

        TextView content = new TextView(context);
        content.setText(mContent);
        content.setTextColor(0xFF383838);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        content.setGravity(centred ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
        content.setMinHeight(dp(68));
        content.setPadding(dp(20), dp(15), dp(20), dp(15));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(mDividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mBtnNum; i++) {
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(mDividerColor);
                buttons.addView(line, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView button = new TextView(context);
            button.setText(mBtnTexts[i]);
            button.setTextColor(mBtnTextColors[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setGravity(Gravity.CENTER);
            button.setClickable(true);
            final OnBtnClickL listener = mListeners[i];
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, dp(45), 1));
        }
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
