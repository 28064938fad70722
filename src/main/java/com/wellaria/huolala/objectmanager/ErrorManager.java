/*
 * Converts a numeric error code from the server into a message string that can be shown to the
 * user.
 */
package com.wellaria.huolala.objectmanager;

import com.wellaria.huolala.utils.EventBusManager;

public class ErrorManager
{
    private final static int TOKEN_ERROR = 10001;
    private final static int PARAM_ERROR = 10002;
    private final static int LOGIN_REQUIRED = 10003;
    private final static int NOT_FOUND = 10004;
    private final static int IS_BANNED = 10005;
    private final static int UNVERIFIED = 10006;
    private final static int ORDER_NOT_EXISTS = 10007;
    private final static int SERVER_ERROR = 10008;

    /**
     * Returns "" for codes outside 10001 to 10008. Code 10001 also yields no text; instead it
     * posts an "ERROR_INVALID_SESSION" event on the shared event bus, so subscribers to that event
     * handle the expired session rather than the caller.
     */
    public static String getErrorInfo(int ret) {
        String errMsg = "";
        switch (ret) {
            case TOKEN_ERROR:
            EventBusManager.getInstance().post(new EventBusManager.BundledEvent("ERROR_INVALID_SESSION"));
                break;
            case PARAM_ERROR:
                errMsg = "参数错误";
                break;
            case LOGIN_REQUIRED:
                errMsg = "需要登录";
                break;
            case NOT_FOUND:
                errMsg ="接口不存在" ;
                break;
            case IS_BANNED:
                errMsg = "已拉黑";
                break;
            case UNVERIFIED:
                errMsg = "需要认证";
                break;
            case ORDER_NOT_EXISTS:
                errMsg = "订单不存在";
                break;
            case SERVER_ERROR:
                errMsg = "服务器错误";
        }
        return errMsg;
    }

}
