// Local stand-in for the Baidu Location SDK class com.baidu.location.BDLocationListener, written from the app's calls.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
