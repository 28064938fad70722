/*
 * Static lookups of strings, colors, drawables and decoded bitmaps by resource id through the
 * application context, so callers don't need a Context of their own.
 */
package com.wellaria.huolala.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.wellaria.huolala.driver.MainApp;

public class ResourceUtils {

	/**
	 * Read once at class initialisation; if MainApp.getInstance() returns null at that moment,
	 * every lookup fails.
	 */
	private static Context context = MainApp.getInstance();

	public static String getString(final int ResId) {
		final String string = context.getResources().getString(ResId);
		return string;
	}

	public static int getColor(final int ResId) {
		final int color = context.getResources().getColor(ResId);
		return color;
	}

	public static Drawable getDrawable(final int ResId) {
		final Drawable drawable = context.getResources().getDrawable(ResId);
		return drawable;
	}

	public static Bitmap getBitmap(final int ResId) {
		final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), ResId);
		return bitmap;
	}

}
