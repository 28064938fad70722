// Stand-in for xUtils 2 BitmapUtils (com.lidroid.xutils.BitmapUtils): image loading is handed to
// Picasso.
package com.lidroid.xutils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class BitmapUtils {

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Loads uri (http(s), content, file uri or a plain file path) into view; an empty uri clears it. */
    public void display(ImageView view, String uri) {
        Picasso picasso = Picasso.with(context);
        if (TextUtils.isEmpty(uri)) {
            picasso.load((String) null).into(view);
        } else if (uri.startsWith("/")) {
            picasso.load(new File(uri)).into(view);
        } else {
            picasso.load(uri).into(view);
        }
    }
}
