/*
 * Builds a rating dialog on top of CustomDialog. The constructor inflates a star bar, a comment
 * box and a message line into the parent's dialog_progress_container, and a change listener keeps
 * the message in step with the chosen stars. Callers may preset the stars and comment, attach
 * buttons through setRatingBtn and register a completion listener. They then call rating, which
 * sends the bar and comment values with the order's uuid and user id through ApiManager.vanRating.
 * The API callback is the only path to the completion listener.
 */
package com.wellaria.huolala.lalamoveview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.model.OrderDetail;

import org.json.JSONObject;

public class RatingDialog extends CustomDialog {

	public interface OnRatingCompletedListener {
		public void onCompleted(JSONObject result);
	}

	private RatingBar ratingBar;
	private EditText ratingComment;
	private TextView ratingMsg;

	private OnRatingCompletedListener ratingCompletedListener;

	private DialogOnClickListener positiveListener;
	private DialogOnClickListener negativeListener;
	private String positiveText;
	private String negativeText;

	/**
	 * Button texts and listeners are only stored here, because the parent gets empty texts and
	 * null listeners; no button is set up until setRatingBtn runs.
	 */
	public RatingDialog(Activity activity, String title, String msg, String positive, DialogOnClickListener onPositiveListener, String negative, DialogOnClickListener onNegativeListener) {
		super(activity, title, msg, "", null, "", null);

		this.positiveListener = onPositiveListener;
		this.negativeListener = onNegativeListener;
		this.positiveText = positive;
		this.negativeText = negative;

		this.setTileStyle(Color.WHITE, true);

		initRatingPart();
	}

	/**
	 * Replaces the stored texts and listeners, then gives the parent wrappers that read the fields
	 * at click time, so a null listener makes its button do nothing rather than fail.
	 */
	public void setRatingBtn(String positive, DialogOnClickListener onPositiveListener, String negative, DialogOnClickListener onNegativeListener) {
		this.positiveListener = onPositiveListener;
		this.negativeListener = onNegativeListener;
		this.positiveText = positive;
		this.negativeText = negative;

		setUpButton(positiveText, new DialogOnClickListener() {
			@Override
			public void onClick(Dialog dialog) {
				if (positiveListener != null) positiveListener.onClick(dialog);
			}
		}, negativeText, new DialogOnClickListener() {
			@Override
			public void onClick(Dialog dialog) {
				if (negativeListener != null) negativeListener.onClick(dialog);
			}
		});
	}

	/**
	 * The container is looked up on the dialog itself, so the parent's layout must already be in
	 * place; the three view fields stay null until this returns.
	 */
	private void initRatingPart() {
		RelativeLayout container = (RelativeLayout) findViewById(R.id.dialog_progress_container);
		View rating_content = View.inflate(context, R.layout.rating_content, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rating_content.setLayoutParams(params);

		ratingBar = (RatingBar) rating_content.findViewById(R.id.rating_bar);
		ratingComment = (EditText) rating_content.findViewById(R.id.rating_comment);
		ratingMsg = (TextView) rating_content.findViewById(R.id.rating_msg);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float value, boolean fromUser) {
				// A user drag below one star is pushed back to 1, but the local value stays below
				// 1, so no branch below matches in this call. Otherwise the highest threshold
				// reached wins: 3.5 shows the three-star message.
				if (fromUser && value < 1) ratingBar.setRating(1);
				if (value >= 5) ratingMsg.setText(context.getString(R.string.dashboard_tab_info_title_eval_5star));
				else if (value >= 4) ratingMsg.setText(context.getString(R.string.dashboard_tab_info_title_eval_4star));
				else if (value >= 3) ratingMsg.setText(context.getString(R.string.dashboard_tab_info_title_eval_3star));
				else if (value >= 2) ratingMsg.setText(context.getString(R.string.dashboard_tab_info_title_eval_2star));
				else if (value >= 1) ratingMsg.setText(context.getString(R.string.dashboard_tab_info_title_eval_1star));
			}
		});
		container.addView(rating_content);
	}

	public void setRating(float rating) {
		if (ratingBar != null) ratingBar.setRating(rating);
	}

	public void setRatingComment(String comment) {
		if (ratingComment != null && comment != null) ratingComment.setText(comment);
	}

	public void rating(OrderDetail order) {
		// A null order sends nothing, and the completion listener is never called.
		if (order == null) return;

		// Rating and comment are read at this moment, so later edits are not sent. The callback
		// reads the listener field only when the response arrives.
		ApiManager.getInstance().vanRating(order.getUuid(), getRating(), getRatingComment(), order.getUser_id(), new ApiManager.Listener() {
			@Override
			public void apiResponse(JSONObject result) {
				if (ratingCompletedListener != null) ratingCompletedListener.onCompleted(result);
			}
		});
	}

	public float getRating() {
		// Returns 0 only if the bar is missing; the listener above keeps user choices at 1 or
		// more.
		return (ratingBar != null) ? ratingBar.getRating() : 0;
	}

	public String getRatingComment() {
		return (ratingComment != null) ? ratingComment.getText().toString().trim() : "";
	}

	public void setOnRatingCompletedListener(OnRatingCompletedListener ratingCompletedListener) {
		this.ratingCompletedListener = ratingCompletedListener;
	}
}
