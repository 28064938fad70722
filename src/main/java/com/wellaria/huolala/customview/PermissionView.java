/*
 * A RelativeLayout that wraps an inflated permission layout holding an icon, a title and a content
 * text. Every constructor runs initView, so the child views exist once construction ends. The
 * setters return this so they can be chained, e.g.
 * setPermissionImage(id).setPermissionTitleText(t), and the getters expose the inner views
 * directly.
 */
package com.wellaria.huolala.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellaria.huolala.driver.R;

public class PermissionView extends RelativeLayout{

    private View relativeLayout;
    private ImageView permissionImage;
    private TextView permissionTitleText;
    private TextView permissioncontentText;

    public PermissionView(Context context) {
        super(context);

        initView(context);
    }

    public PermissionView(Context context,
                          AttributeSet attrs) {
        super(context,attrs);

        initView(context);
    }

    public PermissionView(Context context,
                          AttributeSet attrs,
                          int defStyleAttr) {
        super(context,attrs,defStyleAttr);

        initView(context);
    }

    private void initView(Context context){
        // Inflated with a null parent, so the layout's own root layout params are dropped, and
        // addView then gives it default params.
        relativeLayout = (View) View.inflate(context, R.layout.permission_info, null);
        permissionImage = (ImageView) relativeLayout.findViewById(R.id.iv_permission);
        permissionTitleText = (TextView) relativeLayout.findViewById(R.id.tv_title_permission);
        permissioncontentText = (TextView) relativeLayout.findViewById(R.id.tv_content_permission);


        addView(relativeLayout);
    }

    public ImageView getPermissionImage() {
        return permissionImage;
    }

    /**
     * Expects a drawable resource id, not a bitmap.
     */
    public PermissionView setPermissionImage(int permissionImage) {
        this.permissionImage.setImageResource(permissionImage);
        return this;
    }

    public TextView getPermissionTitleText() {
        return permissionTitleText;
    }

    public PermissionView setPermissionTitleText(String permissionTitleText) {
        this.permissionTitleText.setText(permissionTitleText);
        return this;
    }

    public TextView getPermissioncontentText() {
        return permissioncontentText;
    }

    public PermissionView setPermissioncontentText(String permissioncontentText) {
        this.permissioncontentText.setText(permissioncontentText);
        return this;
    }
}
