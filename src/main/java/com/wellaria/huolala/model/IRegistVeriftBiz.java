/*
 * Declares sending and then checking a code for a mobile number and mode, each reporting to an
 * ApiManager.Listener.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.api.ApiManager;

public interface IRegistVeriftBiz {
    void sendCode(String mobile,String mode, ApiManager.Listener listener);
    void checkCode(String mobile,String code,String mode,ApiManager.Listener listener);
}
