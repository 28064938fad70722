/*
 * Screen contract for showing a network error dialog or closing the activity.
 */
package com.wellaria.huolala.view;

public interface IRequestAllApiView {
    void showNetworkErrDialog();

    void finishActivity();
}
