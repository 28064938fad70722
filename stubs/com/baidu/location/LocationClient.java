// Local stand-in for the Baidu Location SDK class com.baidu.location.LocationClient, written from the app's calls.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Location client on top of Android's LocationManager instead of Baidu's location service.
 * start() reports the newest last known fix (GPS or network) and then the updates of the network
 * provider, and of GPS when the option opens it, every scan span (GPS once a second with location
 * notify). Fixes are converted from WGS-84 to GCJ-02 and handed to the listeners on the main
 * thread while the client is started; when the option needs an address, Android's Geocoder is
 * asked first on a worker thread. Missing location permission or providers just give no fixes.
 */
public final class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    /**
     * Of the option fields, only scanSpan, openGps, locationNotify, isNeedAddress and
     * enableSimulateGps are read here. locationMode, ignoreKillProcess and ignoreCacheException
     * change nothing, unlike the SDK, where the mode chooses which positioning sources are used.
     */
    private LocationClientOption option = new LocationClientOption();
    private ExecutorService geocodeExecutor;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handle(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (manager == null) {
            return;
        }
        Location last = newer(lastKnown(LocationManager.GPS_PROVIDER), lastKnown(LocationManager.NETWORK_PROVIDER));
        if (last != null) {
            handle(last);
        }
        long span = Math.max(option.scanSpan, 1000);
        request(LocationManager.NETWORK_PROVIDER, span);
        if (option.openGps) {
            request(LocationManager.GPS_PROVIDER, option.locationNotify ? 1000 : span);
        }
    }

    public void stop() {
        started = false;
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    private Location lastKnown(String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Location newer(Location a, Location b) {
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        return a.getTime() >= b.getTime() ? a : b;
    }

    private void request(String provider, long minTime) {
        try {
            manager.requestLocationUpdates(provider, minTime, 0, updates, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no such provider: this provider gives no fixes
        }
    }

    private void handle(final Location fix) {
        if (!started || (!option.enableSimulateGps && fix.isFromMockProvider())) {
            return;
        }
        if (option.scanSpan < 1000) {
            manager.removeUpdates(updates);
        }
        final BDLocation location = new BDLocation();
        double[] gcj = wgs84ToGcj02(fix.getLatitude(), fix.getLongitude());
        location.setLatitude(gcj[0]);
        location.setLongitude(gcj[1]);
        location.setSpeed(fix.hasSpeed() ? fix.getSpeed() * 3.6f : 0f);
        location.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        if (!option.isNeedAddress || !Geocoder.isPresent()) {
            deliver(location);
            return;
        }
        if (geocodeExecutor == null) {
            geocodeExecutor = Executors.newSingleThreadExecutor();
        }
        geocodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> found = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address a = found.get(0);
                        location.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                        location.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                    }
                } catch (Exception e) {
                    // no geocoding service reachable: the address stays unknown
                }
                deliver(location);
            }
        });
    }

    private void deliver(final BDLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /** The public WGS-84 to GCJ-02 formula; points outside China are left as they are. */
    static double[] wgs84ToGcj02(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[] {lat, lng};
        }
        double a = 6378245.0, ee = 0.00669342162296594323;
        double x = lng - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[] {lat + dLat, lng + dLng};
    }
}
