/*
 * Holds the payment integration settings as three string constants: an API key, an app id and a
 * merchant number.
 */
package com.wellaria.huolala.object;

public class Constants {
    //微信支付相关常量

    //微信商家部分
    public static final String API_KEY = "YOUR_WECHAT_API_KEY";

    //微信开发平台部分
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    //商户号
    public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";

}
