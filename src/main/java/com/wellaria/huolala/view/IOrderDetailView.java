/*
 * Order-detail screen contract: the caller fills it with an OrderDetail, a title, the dial status
 * and warnings, and switches it to the loaded-goods or completed views.
 */
package com.wellaria.huolala.view;

import android.app.Activity;

import com.wellaria.huolala.model.OrderDetail;

public interface IOrderDetailView {
    void noticeNetworkError(String message);//显示网络错误

    void setTitleText(String titleText);//设置标题

    void notifyDriverIsDialed(String number, boolean isDailed);//通知司机是否拨打过

    void showRemindCall();//司机警告是否拨打

    void showProgress();//显示加载条

    void hideProgress();//隐藏加载条

    void OrderDetail2Ui(OrderDetail orderDetail);//显示订单详情

    Activity getActivity();

    void showLoadedGoodsView();

    void showOrderComplete();
}
