/*
 * A LinearLayout that inflates the photo-upload layout once in its constructors and holds its
 * image, label and container views. Callers get these children through the getters to set images,
 * text and click handling. The view adds no behaviour of its own.
 */
package com.wellaria.huolala.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellaria.huolala.driver.R;

public class UpLoadPhotoView extends LinearLayout {

    private PhotoView reg_upload_img;
    private TextView photo_view_tv;
    private FrameLayout fl_upload_photo;
    private RelativeLayout upload_select_photo;
    private RelativeLayout rl_upload_photo;

    public UpLoadPhotoView(Context context) {
        super(context);
        initView(context);
    }

    public UpLoadPhotoView(Context context,
                           AttributeSet attrs) {
        super(context,attrs);

        initView(context);
    }

    public UpLoadPhotoView(Context context,
                           AttributeSet attrs,
                           int defStyleAttr) {
        super(context,attrs,defStyleAttr);

        initView(context);
    }

    private void initView(Context context){
        // Inflated with a null parent, so the XML root's layout params are lost and must be set
        // below before adding.
        View view = (View) View.inflate(context, R.layout.upload_photo_view, null);
        reg_upload_img = (PhotoView) view.findViewById(R.id.reg_upload_img);
        photo_view_tv = (TextView) view.findViewById(R.id.photo_view_tv);
        upload_select_photo = (RelativeLayout) view.findViewById(R.id.upload_select_photo);
        rl_upload_photo = (RelativeLayout) view.findViewById(R.id.rl_upload_photo);
        fl_upload_photo = (FrameLayout) view.findViewById(R.id.fl_upload_photo);
        // LayoutParams here resolves to LinearLayout's, giving the child full width and content
        // height. Without it, addView would apply default params.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        addView(view);
    }

    /**
     * Returns the inner child views directly; changes made by callers affect the displayed view.
     */
    public PhotoView getImageView() {
        return reg_upload_img;
    }

    public TextView getTextView() {
        return photo_view_tv;
    }

    public RelativeLayout getRelativeLayout() {return rl_upload_photo;}

    public RelativeLayout getUpLoadRelativeLayout(){return upload_select_photo;}

    public FrameLayout getFramelayout(){return fl_upload_photo;}

}
