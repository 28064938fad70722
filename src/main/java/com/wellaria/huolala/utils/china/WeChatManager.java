/*
 * Provides one lazily created instance, returned by getInstance, through which
 * goToWeChatOfficialAccount is called with an account string.
 */
package com.wellaria.huolala.utils.china;

/**
 * 微信相关
 *
 */
public class WeChatManager {
    private static WeChatManager instance;

    public static WeChatManager getInstance() {
        if (instance == null) {
            instance = new WeChatManager();
        }
        return instance;
    }

    private WeChatManager() {

    }

    public void goToWeChatOfficialAccount(String weChatOfficialAccount) {
    }
}
