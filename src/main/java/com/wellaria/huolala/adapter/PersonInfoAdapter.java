/*
 * Feeds photo entries to CommentAdapter and builds each PersonInfoHolder with both the stored
 * context and the ClickListener, so every row reports through the one listener given to the
 * constructor.
 */
package com.wellaria.huolala.adapter;

import android.content.Context;

import com.wellaria.huolala.customview.ClickListener;
import com.wellaria.huolala.holder.BaseHolder;
import com.wellaria.huolala.holder.PersonInfoHolder;
import com.wellaria.huolala.object.ShowPhotoInfo;

import java.util.List;

public class PersonInfoAdapter extends CommentAdapter<ShowPhotoInfo> {

    private Context context;
    private ClickListener listener;

    public PersonInfoAdapter(List<ShowPhotoInfo> datas,Context context,ClickListener listener) {
        super(datas);
        this.context = context;
        this.listener=listener;
    }

    @Override
    public BaseHolder<ShowPhotoInfo> getHolder() {
        return new PersonInfoHolder(context,listener);
    }
}
