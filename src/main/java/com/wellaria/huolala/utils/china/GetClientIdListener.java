/*
 * Single-method callback interface that hands one boolean state to its implementer.
 */
package com.wellaria.huolala.utils.china;

public interface GetClientIdListener {
    abstract void isGetClientId(boolean state);
}
