/*
 * A one-method callback interface; implementers supply the reaction to a network connection
 * timeout.
 */
package com.wellaria.huolala.object;

public interface NetWorkErrorListener {
    /**
     * 网络连接超时事件
     */
    void errorNet();
}
