package com.wellaria.huolala.Enum;

//错误处理类型
public enum ErrorEnum {
    /**
     * Declaration order sets ordinal() and values() order, so reorder with care.
     */
    SENDCODE, //发验证码
    CHECKCODE //校验验证码
}
