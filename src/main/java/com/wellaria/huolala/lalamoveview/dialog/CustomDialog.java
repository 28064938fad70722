/*
 * Dialog built from the dialog_normal layout with a title, a message, and either the two standard
 * buttons or rows of custom buttons. The constructor stores texts and listeners, and initView
 * sizes the window, looks up the child views, fills the title and message, and wires the two
 * standard buttons through setUpButton. Click handlers read the listener fields when clicked, so a
 * later setUpButton call replaces behavior on the same buttons. addButton hides the standard row
 * and adds weighted buttons in rows of maxButtonPerLine. No button dismisses the dialog itself;
 * each listener receives the dialog and decides.
 */
package com.wellaria.huolala.lalamoveview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.utils.DisplayUtils;

import java.util.List;

public class CustomDialog extends Dialog {
    protected Context context;
    protected TextView titleView;
    protected TextView contentView;
    protected Button confirm;
    protected Button cancel;
    protected RelativeLayout normalContainer;
    protected String title;
    protected String msg;
    protected String positiveText;
    protected String negativeText;
    protected DialogOnClickListener positiveListener;
    protected DialogOnClickListener negativeListener;
    /**
     * Row size used by addButton to split custom buttons into rows.
     */
    protected int maxButtonPerLine = 3;

    public CustomDialog(Activity context, String title, String msg, String positiveText, DialogOnClickListener positiveListener, String negativeText, DialogOnClickListener negativeListener) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
        initView();

    }

    private void initView() {
        // The content view must be set before the findViewById calls below, which search this
        // layout.
        getWindow().setContentView(R.layout.dialog_normal);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        // Displays 480px wide or narrower get the full width; wider ones get their width minus
        // dp2px(64). Example: a 1080px display gets 1080 minus dp2px(64).
        attributes.width = (defaultDisplay.getWidth() <= 480 ? defaultDisplay.getWidth() : defaultDisplay.getWidth() - DisplayUtils.dp2px(64));
        getWindow().setAttributes(attributes);
        contentView = (TextView) findViewById(R.id.dialog_msg_content);
        titleView = (TextView) findViewById(R.id.dialog_title);
        normalContainer = (RelativeLayout) findViewById(R.id.dialog_btn_normal_container);
        cancel = (Button) findViewById(R.id.dialog_btn_cancel);
        confirm = (Button) findViewById(R.id.dialog_btn_confirm);

        titleView.setText(title);
        contentView.setText(msg);

        setUpButton(positiveText, positiveListener, negativeText, negativeListener);
    }

    /**
     * 设置按钮
     *
     * @param positiveText     positive附加字符串内容
     * @param positiveListener positive点击回调
     * @param negativeText     negative附加字符串内容
     * @param negativeListener negative点击回调
     */
    public void setUpButton(String positiveText, DialogOnClickListener positiveListener, String negativeText, DialogOnClickListener negativeListener) {
        // Stores the new texts and listeners in the fields, which the click handlers below read
        // when clicked.
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        // Shows the standard button row again, in case addButton hid it.
        normalContainer.setVisibility(View.VISIBLE);

        confirm.setText(positiveText);
        cancel.setText(negativeText);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CustomDialog.this prefix reads the field rather than the shadowing
                // parameter. A null listener makes the button do nothing.
                if (null != CustomDialog.this.positiveListener)
                    CustomDialog.this.positiveListener.onClick(CustomDialog.this);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != CustomDialog.this.negativeListener)
                    CustomDialog.this.negativeListener.onClick(CustomDialog.this);
            }
        });

    }


    public void setOnlyPositiveBtn() {
        cancel.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * @param color    标题颜色资源id，为-1时不修改
     * @param isCenter 标题是否居中
     */
    public void setTileStyle(int color, boolean isCenter) {
        // The value -1 keeps the current title color; any other value is treated as a color
        // resource id.
        if (color != -1) {
            titleView.setTextColor(context.getResources().getColor(color));
        }
        // Passing false leaves the gravity as it is; it does not undo an earlier centering.
        if (isCenter) {
            titleView.setGravity(Gravity.CENTER);
        }
    }

    public void setMsg(String msg) {
        contentView.setText(msg);
        // Shows the message container as well, which may have been hidden, for example by
        // CustomProgressBar.
        findViewById(R.id.dialog_msg_container).setVisibility(View.VISIBLE);
    }

    public void setMsgStyle(int size, int colorResId) {
        // Sizes of 12 or below are ignored, and a colorResId of -1 keeps the current color.
        if (size > 12) {
            contentView.setTextSize(size);
        }
        if (colorResId != -1) {
            contentView.setTextColor(context.getResources().getColor(colorResId));
        }

    }

    /**
     * 调用该方法会直接把normal类型的button设置为gone
     *
     * @param count          按钮个数，应该要与listeners大小一致
     * @param btnStrings     按钮文本
     * @param listeners      按钮点击监听
     */
    public void addButton(int count, final List<String> btnStrings, final List<DialogOnClickListener> listeners) {
        // Returns without changes when count is zero or differs from the number of button labels.
        if (count != btnStrings.size() || count == 0) {
            return;
        }
        findViewById(R.id.dialog_btn_normal_container).setVisibility(View.GONE);
        // New rows are appended, so a second call adds buttons below the existing ones rather than
        // replacing them.
        final LinearLayout btnContainer = (LinearLayout) findViewById(R.id.dialog_btn_container);
        int lineCount;
        // Rounds up to whole rows: 7 buttons at 3 per row gives 7/3 + 1 = 3 rows.
        if (count % maxButtonPerLine != 0) {
            lineCount = count / maxButtonPerLine + 1;
        } else {
            lineCount = count / maxButtonPerLine;
        }
        for (int x = 0; x < lineCount; x++) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            container.setLayoutParams(params);
            btnContainer.addView(container);
            int tempCondition;
            // Full rows hold min(count, maxButtonPerLine) buttons; the last row holds the
            // remainder, or a full row when it divides evenly. For 7 buttons the rows are 3, 3 and
            // 1.
            if (count <= maxButtonPerLine) {
                tempCondition = count;
            } else {
                tempCondition = maxButtonPerLine;
            }
            if (x == lineCount - 1) {
                if (count % maxButtonPerLine == 0) {
                    tempCondition = maxButtonPerLine;
                } else {
                    tempCondition = count % maxButtonPerLine;
                }
            }
            for (int y = 0; y < tempCondition; y++) {
                Button btn = new Button(context);
                LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Weight 1 makes the buttons in a row share its width equally.
                btnParams.weight = 1;
                btn.setLayoutParams(btnParams);
                btn.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                // Maps row and column back to a list position: row 2, column 0 with 3 per row is
                // index 6.
                btn.setText(btnStrings.get(maxButtonPerLine * x + y));
                // Final copies let the anonymous listener pick the same index in listeners when
                // clicked, passing this dialog.
                final int tempX = x;
                final int tempY = y;
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        (listeners.get(tempX * maxButtonPerLine + tempY)).onClick(CustomDialog.this);
                    }
                });
                container.addView(btn);

            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public interface DialogOnClickListener {
        void onClick(Dialog dialog);
    }
}
