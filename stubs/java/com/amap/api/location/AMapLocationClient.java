/*
 * Stand-in for the AMap location service on the device (com.amap.api.location): startLocation
 * takes the platform LocationManager's last known position (the host supplies it), fills the
 * address parts from the platform Geocoder when it has them, and delivers one result to the
 * listener on the main thread. No position gives a non-zero error code.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context context;
    private final Geocoder geocoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        geocoder = new Geocoder(this.context, Locale.CHINA);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Gives one result per call, whatever onceLocation or interval say; the real client keeps
     * locating at the interval unless onceLocation is set.
     */
    public void startLocation() {
        started = true;
        final boolean needAddress = option.needAddress;
        // The Geocoder may ask the network, so the lookup runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation result = locate(needAddress);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started && listener != null) {
                            listener.onLocationChanged(result);
                        }
                    }
                });
            }
        }).start();
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate(boolean needAddress) {
        AMapLocation result = new AMapLocation();
        Location last = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only last known positions are used; the real client locates afresh.
            for (String provider : manager.getProviders(false)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        } catch (SecurityException e) {
            last = null;
        }
        if (last == null) {
            result.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION;
            return result;
        }
        result.latitude = last.getLatitude();
        result.longitude = last.getLongitude();
        if (needAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = geocoder.getFromLocation(result.latitude, result.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.province = text(address.getAdminArea());
                    result.city = text(address.getLocality());
                    result.district = text(address.getSubLocality());
                    result.street = text(address.getThoroughfare());
                }
            } catch (Exception e) {
                // No address: the position alone is delivered.
            }
        }
        return result;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
