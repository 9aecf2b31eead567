// Stand-in for Google Play services location (not served by any registry): how often updates are wanted.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Android's providers take one interval only. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** Every enabled provider of LocationManager is used whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
