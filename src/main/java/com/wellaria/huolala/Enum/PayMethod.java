package com.wellaria.huolala.Enum;

/**
 * 付款方式
 */
public enum PayMethod {
    /**
     * Declaration order sets ordinal() and values() order, so reorder with care.
     */
    WECHAT, //微信支付
    ALIPAY //支付宝支付
}
