// Stand-in for Google Play services' LocationRequest: how often updates are wanted.
package com.google.android.gms.location;

public final class LocationRequest {
    /**
     * Play services defaults to an interval of one hour; this stub defaults to one minute.
     */
    private long interval = 60000;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    long getInterval() {
        return interval;
    }
}
