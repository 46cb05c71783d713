/*
 * Stand-in for the AMap location service on the device (com.amap.api.location): the listener the
 * client calls, on the main thread, with each position it finds.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
