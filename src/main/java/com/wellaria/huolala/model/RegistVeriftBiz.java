/*
 * Forwards the phone and device id to the shared ApiManager to send a code, and forwards the same
 * values plus the entered code to check it; neither method returns a result directly, only through
 * the listener given.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.api.ApiManager;

public class RegistVeriftBiz implements IRegistVeriftBiz {
    @Override
    public void sendCode(String phone, String deviceId, ApiManager.Listener senCodeListsner) {
        ApiManager.getInstance().vanRegSendCode(phone, deviceId, senCodeListsner);
    }

    @Override
    public void checkCode(String phone, String deviceId, String code, ApiManager.Listener loginListener) {
        ApiManager.getInstance().vanRegCheckCode(phone, deviceId, code, loginListener);
    }
}
