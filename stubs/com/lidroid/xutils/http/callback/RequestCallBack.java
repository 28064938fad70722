// Stand-in for xUtils 2 RequestCallBack (com.lidroid.xutils.http.callback.RequestCallBack): the
// listener of HttpUtils.send(); every method is called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onCancelled() {
    }

    /** total and current are byte counts of the upload (isUploading true) or download. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
