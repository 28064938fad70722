/*
 * Binds one photo slot in a grid, showing its name, an image and an upload or replace label. Taps
 * on the image and on the label are forwarded to the ClickListener together with the holder's
 * position, so the owner decides how to react; with a null listener, taps do nothing. refreshView
 * prefers an in-memory bitmap over a remote URL.
 */
package com.wellaria.huolala.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellaria.huolala.customview.ClickListener;
import com.wellaria.huolala.customview.PhotoView;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.ShowPhotoInfo;
import com.lidroid.xutils.BitmapUtils;

public class PersonInfoHolder extends BaseHolder<ShowPhotoInfo> {

    private View view;
    private TextView photo_name;
    private PhotoView iv_photo;
    private TextView upload_photo;
    private BitmapUtils bitmapUtils;
    private ClickListener listener;

    public PersonInfoHolder(Context context,ClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View initView(Context context) {
        view = View.inflate(context, R.layout.gridview_image_item, null);
        iv_photo = (PhotoView) view.findViewById(R.id.iv_photo);
        photo_name = (TextView) view.findViewById(R.id.photo_name);
        upload_photo = (TextView) view.findViewById(R.id.upload_photo);
        // One BitmapUtils per holder loads URL images into iv_photo.
        bitmapUtils = new BitmapUtils(context);
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPhotoClick(v, getPosition());
                }
            }
        });
        upload_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTextClick(v, getPosition());
                }
            }
        });
        return view;
    }

    @Override
    protected void refreshView() {
        if (getData().getBitmap() != null) {
            iv_photo.setImageBitmap(getData().getBitmap());
            iv_photo.setVisibility(View.VISIBLE);
            upload_photo.setText("更换照片");
        } else {
            // With no bitmap, the URL is loaded only when it is neither empty nor the literal
            // "number". Otherwise the image visibility and the label text stay as the layout or a
            // previous bind left them.
            if (!"".equals(getData().getPhotoUrl()) && !"number".equals(getData().getPhotoUrl())) {
                bitmapUtils.display(iv_photo,getData().getPhotoUrl());
                iv_photo.setVisibility(View.VISIBLE);
                upload_photo.setText("更换照片");
            }
        }
        photo_name.setText(getData().getPhotoName());
    }


}
