/*
 * Shows a text tip in one PopupWindow that is shared across calls, placed at given coordinates in
 * the anchor's window. Each call inflates a fresh content view and styles its text. If the window
 * is already showing, it dismisses it, then resets the content, size and touch behaviour and shows
 * it again. As a result, at most one tip is visible at a time, and every call returns the same
 * instance.
 */
package com.wellaria.huolala.utils;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.wellaria.huolala.customview.JustifyTextView;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.R;

public class PopWindowUtils {

	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	private static PopupWindow pp;

	/**
	 * @param tv
	 *            提示文字
	 * @param anchor
	 *            显示位置的基准VIEW
	 * @param coordinateX
	 *            x坐标
	 * @param coordinateY
	 *            y坐标
	 * @param white_gray
	 *            背景资源，为0时使用默认背景
	 * @param alpha
	 *            文字透明度
	 * @param heightdip
	 *            高度,dip
	 */
	public static PopupWindow showPopupWindow(String tv, View anchor, int coordinateX, int coordinateY, int white_gray, float alpha, int heightdip) {
		if (pp == null) {
			pp = new PopupWindow();
		}
		final MainApp app = MainApp.getInstance();
		final View contentView = View.inflate(app, R.layout.popwindow, null);
		final View sttview = contentView.findViewById(R.id.popwindow_text_container);
		// A value of 0 selects the default shadow background; any other value is taken as a
		// drawable resource id.
		sttview.setBackgroundResource(white_gray == 0 ? R.drawable.menu_more_shadow : white_gray);
		final JustifyTextView tvview = (JustifyTextView) contentView.findViewById(R.id.popwindow_text);
		tvview.setTextColor(app.getResources().getColor(R.color.white));
		tvview.setGravity(Gravity.CENTER_VERTICAL);
		tvview.setAlpha(alpha);
		tvview.setText(tv);
		
		if (pp.isShowing()) {
			pp.dismiss();
		}
		pp.setContentView(contentView);
		// A non-null background is set together with the outside-touchable flag below, so touches
		// outside the window can dismiss it.
		pp.setBackgroundDrawable(new BitmapDrawable(app.getResources()));
		pp.setAnimationStyle(R.style.popwin_anim_style);
		// The width is fixed at 240 dp converted to pixels, while the height follows the heightdip
		// argument.
		pp.setWidth(DisplayUtils.dp2px(240));
		pp.setHeight(DisplayUtils.dp2px(heightdip));
		pp.setOutsideTouchable(true);
		pp.showAtLocation(anchor, Gravity.NO_GRAVITY, coordinateX, coordinateY);
		pp.update();
		return pp;
	}

}
