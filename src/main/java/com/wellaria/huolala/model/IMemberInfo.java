/*
 * Declares loading member info for a user id, reported through a Callback.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.okhttp.callback.Callback;

public interface IMemberInfo {
    void loadMemberInfo(int u_id,Callback callback);
}
