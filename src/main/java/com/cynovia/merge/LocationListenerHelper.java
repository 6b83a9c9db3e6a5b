/*
 * Static helpers that relay location callbacks to a LocationListenerCompat. Only the list form
 * forwards anything, calling onLocationChanged once per entry. The flush, status and provider
 * notifications ignore all of their arguments.
 */
package com.cynovia.merge;

import android.location.Location;
import android.os.Bundle;

import androidx.core.location.LocationListenerCompat;

import java.util.List;

/**
 * LocationListener helper class.
 */
public abstract class LocationListenerHelper {

    public static void notifyFlushComplete(LocationListenerCompat listener, int requestCode) {
        // DO NOTHING
    }

    public static void notifyLocationsChanged(LocationListenerCompat listener,
            List locations) {
        // Delivers each location to the listener in list order.
        for (int i = 0, size = locations.size(); i < size; i++) {
            // An empty list makes no call. A non-null element of another type throws
            // ClassCastException after the earlier entries were already delivered.
            listener.onLocationChanged((Location) locations.get(i));
        }
    }

    public static void notifyStatusChanged(LocationListenerCompat listener, 
            String provider, int status, Bundle extras) {
        // DO NOTHING
    }

    public static void notifyProviderEnabled(LocationListenerCompat listener,
            String provider) {
        // DO NOTHING
    }

    public static void notifyProviderDisabled(LocationListenerCompat listener,
            String provider) {
        // DO NOTHING
    }
}
