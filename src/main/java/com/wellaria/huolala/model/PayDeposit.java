/*
 * Passes the pay type and listener unchanged to the shared ApiManager instance's vanPayDeposit and
 * returns nothing, so any outcome reaches the caller only through that listener.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.api.ApiManager;

public class PayDeposit implements IPayDeposit{
    @Override
    public void requestPayDeposit(int paytype, ApiManager.Listener senCodeListsner) {
        ApiManager.getInstance().vanPayDeposit(paytype, senCodeListsner);
    }
}
