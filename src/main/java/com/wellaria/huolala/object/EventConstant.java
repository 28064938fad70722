/*
 * Two event name strings, one for member payment success and one for deposit payment success.
 */
package com.wellaria.huolala.object;

//eventBus消息返回常量定义
public class EventConstant {

    public static final String MEMBER_PAYSUCCESS="member_paysuccess";
    public static final String DEPOSIT_PAYSUCCESS="deposit_paysuccess";
}
