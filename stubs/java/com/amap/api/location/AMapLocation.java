/*
 * Stand-in for the AMap location service on the device (com.amap.api.location): one result of
 * AMapLocationClient.startLocation. Error code 0 is a position; any other code means none was had.
 * Address parts are "" when the platform Geocoder has none.
 */
package com.amap.api.location;

/**
 * Unlike the real AMapLocation, this does not extend Location.
 */
public class AMapLocation {
    /** No position known to the platform LocationManager (or no permission to read it). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    int errorCode;
    double latitude;
    double longitude;
    String province = "";
    String city = "";
    String district = "";
    String street = "";

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
