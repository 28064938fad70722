/*
 * Shows a confirmation dialog for a van order before the driver commits to it. show builds the
 * fragment with the order and listener in fields, and onCreateDialog drops the window title.
 * onCreateView inflates the layout with the content hidden. onViewCreated fills in the special
 * requests, collection amount, prices, charge label and remark, then reveals the content. Either
 * button reports to the listener, if there is one, and then dismisses.
 */
package com.wellaria.huolala.lalamoveview.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.Special;
import com.wellaria.huolala.object.VanOrder;

public class RequestConfirmDialog extends DialogFragment {

    public interface Listener {
        void onConfirm();
        void onCancel();
    }

    @InjectView(R.id.llMain)
    RelativeLayout llMain;
    @InjectView(R.id.dialog_remark)
    TextView dialog_remark;
    @InjectView(R.id.tvRemark)
    TextView tvSpecialRequest;
    @InjectView(R.id.tvPricePaidByClient)
    TextView tvPriceTotalDiscounted;
    @InjectView(R.id.tvPricePaidByHuolala)
    TextView tvDiscount;
    @InjectView(R.id.charge_sb)
    TextView charge_sb;

    @InjectView(R.id.rlPaidByHuolala)
    RelativeLayout rlPaidByHuolala;

    private VanOrder order;
    private Listener listener;

    private LinearLayout ll_special;
    private LinearLayout ll_remark;

    private Dialog dialog;

    /**
     * The order and listener live in fields, not in the arguments Bundle, so instances must come
     * from here; one the system rebuilds without them dismisses itself.
     */
    public static void show(FragmentActivity fragmentActivity, VanOrder order, Listener listener) {
        RequestConfirmDialog dialog = newInstance(order);
        dialog.listener = listener;
        dialog.show(fragmentActivity.getSupportFragmentManager(), "");
    }

    private static RequestConfirmDialog newInstance(VanOrder order) {
        RequestConfirmDialog f = new RequestConfirmDialog();
        f.order = order;
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_request_confirm, container, false);
        ButterKnife.inject(this, view);

        // The content stays invisible so that a partly filled layout is never seen. onViewCreated
        // makes it visible only after every field is set, and never for a rebuilt dialog.
        this.llMain.setVisibility(View.INVISIBLE);

        ll_special = (LinearLayout) view.findViewById(R.id.ll_special);
        ll_remark = (LinearLayout) view.findViewById(R.id.ll_remark);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilt by the system after a restart, this dialog has neither order nor listener, so it
        // goes without showing and the driver taps grab again. Not showing as a dialog keeps
        // DialogFragment from setting this view into the dialog that dismiss() releases.
        if (order == null) {
            setShowsDialog(false);
            dismiss();
            return;
        }

        String specialRequest = "";

        int priceTotalDiscounted = order.getPricePaidByClient();
        int discount = order.getPricePaidByHuolala();

        int i = 0;
        // Special texts are joined with " + ", with none after the last. For example, specials A
        // and B plus a collection of 50 give "A + B + " followed by the collection prefix and 50.
        // With no specials, the collection entry stands alone without a leading plus.
        for (Special special : order.getSpecialList()) {
            specialRequest += special.getSpecial_text() + (i == order.getSpecialList().size() - 1 ? "" : " + ");
            i++;
        }

        // Only a positive collection amount is added; zero or a negative amount is left out.
        if (order.getCollection() != 0 && order.getCollection() > 0) {
            specialRequest += specialRequest.isEmpty() ? "代收￥" + order.getCollection() : " + 代收￥" + order.getCollection();
        }

        // The special-request row shows only when there is a special or a collection, and its text
        // gets the default extra label in front.
        if(specialRequest.isEmpty()) {
            ll_special.setVisibility(View.GONE);
        } else {
            ll_special.setVisibility(View.VISIBLE);
            tvSpecialRequest.setText(getString(R.string.dashboard_tab_requestlist_item_extra_default) + specialRequest);
        }

        charge_sb.setText(order.isFavourite() ? "向熟客收取" : "向用户收取");

        // The price is drawn as a small currency sign before a large number, so 120 shows a small
        // ￥ and a large 120.
        tvPriceTotalDiscounted.setText(Html.fromHtml("<small>￥</small><big>" + priceTotalDiscounted + "</big>"));

        // The row for the amount the platform pays is hidden unless the discount is positive.
        if (discount > 0) {
            tvDiscount.setText(Html.fromHtml("<small>￥</small><big>" + discount + "</big>"));
        } else {
            rlPaidByHuolala.setVisibility(View.GONE);
        }

        // An empty remark hides its row; otherwise the row shows the remark after the remark
        // prefix.
        boolean isEmpty = order.getText().isEmpty();

        if (isEmpty) {
            ll_remark.setVisibility(View.GONE);
        } else {
            ll_remark.setVisibility(View.VISIBLE);
            dialog_remark.setText("备注：" + order.getText());
        }

        this.llMain.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btnConfirm)
    public void btnConfirmClicked() {
        if(listener != null) listener.onConfirm();
        // dismiss follows the callback, so the listener runs while the dialog is still showing.
        dismiss();
    }

    @OnClick(R.id.btnCancel)
    public void btnCancelClicked() {
        if(listener != null) listener.onCancel();
        dismiss();
    }
}
