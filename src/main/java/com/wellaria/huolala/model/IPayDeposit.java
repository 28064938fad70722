/*
 * Declares a deposit payment request for a locality id, answered through ApiManager.Listener.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.api.ApiManager;

public interface IPayDeposit {
    void requestPayDeposit(int localityId, ApiManager.Listener listener);
}
