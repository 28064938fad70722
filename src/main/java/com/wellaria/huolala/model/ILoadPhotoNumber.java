/*
 * Declares a lookup by photo id whose result arrives through a Callback.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.okhttp.callback.Callback;

public interface ILoadPhotoNumber {
    void getPhotoNumber(String photo_id,Callback callback);
}
