/*
 * Implements ILoadPhotoNumber by forwarding the photo id and callback to ApiManager2's
 * vanUploadLookup request, whose result arrives through that callback.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.api.ApiManager2;
import com.wellaria.huolala.okhttp.callback.Callback;

public class LoadPhotoNumber implements ILoadPhotoNumber {
    @Override
    public void getPhotoNumber(String photo_id, Callback callback) {
        ApiManager2.getInstance().vanUploadLookup(photo_id,callback);
    }
}
