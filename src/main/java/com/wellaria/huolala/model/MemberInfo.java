/*
 * Implements IMemberInfo by passing the user id and callback to ApiManager2's vanVipInfo request.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.api.ApiManager2;
import com.wellaria.huolala.okhttp.callback.Callback;

public class MemberInfo implements IMemberInfo{
    @Override
    public void loadMemberInfo(int u_id, Callback callback) {
        ApiManager2.getInstance().vanVipInfo(u_id,callback);
    }
}
