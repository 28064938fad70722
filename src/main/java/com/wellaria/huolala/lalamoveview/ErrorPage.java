/*
 * Builds, in code, a vertical layout that centers an image above one line of message text, as a
 * placeholder page for an error state. Both constructors store the context and then call initView,
 * which creates the two children. The setters restyle the message or swap the image afterwards,
 * and each one ignores the call while its child view is still null. getRootView returns the page
 * itself.
 */
package com.wellaria.huolala.lalamoveview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.utils.DisplayUtils;

/**
 * 错误页面占位
 */

public class ErrorPage extends LinearLayout {

    /**
     * Kept from the constructor because initView runs after the constructor and creates its
     * children with this context.
     */
    private Context context;

    private ImageView errorImage;

    private TextView errorMessage;

    private LayoutParams messageParams;

    public ErrorPage(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ErrorPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        errorImage = new ImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The negative top margin pulls the 280dp image box 80dp upward from where centering would
        // put it.
        params.topMargin = DisplayUtils.dp2px(-80);
        params.width = DisplayUtils.dp2px(280);
        params.height = DisplayUtils.dp2px(280);
        errorImage.setImageResource(R.drawable.about_us_logo);
        // The minimum size matches the 280dp width and height set on the params above, so the
        // image box keeps that size even if the params are later changed to wrap content.
        errorImage.setMinimumWidth(DisplayUtils.dp2px(280));
        errorImage.setMinimumHeight(DisplayUtils.dp2px(280));
        errorImage.setLayoutParams(params);
        this.addView(errorImage);

        errorMessage = new TextView(context);
        errorMessage.setTextSize(20);
        errorMessage.setTextColor(getResources().getColor(R.color.readable_black));
        // The message spans the full width, so setGravity(CENTER_HORIZONTAL) centers the text
        // itself, and its -40dp top margin lets it overlap the bottom of the image box.
        messageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = DisplayUtils.dp2px(-40);
        errorMessage.setText("出问题啦~~~~");
        errorMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        errorMessage.setLayoutParams(messageParams);

        this.addView(errorMessage);
    }

    public void setText(String message){
        if(errorMessage!=null){
            errorMessage.setText(message);
        }
    }

    public void setTextSize(int size){
        if(errorMessage!=null){
            errorMessage.setTextSize(size);
        }
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through
     * getResources().getColor.
     */
    public void setTextColorRes(int colorRes){
        if(errorMessage!=null){
            errorMessage.setTextColor(getResources().getColor(colorRes));
        }
    }
    public void setErrorImageRes(int imageRes){
        if(errorImage!=null){
            errorImage.setImageResource(imageRes);
        }
    }
    /**
     * Returns this page instead of the topmost view of the window's hierarchy, so any caller of
     * getRootView gets only the page.
     */
    @Override
    public View getRootView() {
        return this;
    }
}
