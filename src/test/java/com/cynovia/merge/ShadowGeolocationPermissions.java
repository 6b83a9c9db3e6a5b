/*
 * Stand-in for WebView's geolocation permission store, which comes from the WebView provider (Chromium) that
 * Robolectric, the host here, has not got: getInstance() gives the framework's own base class, whose methods do
 * nothing, as the store of a WebView that no page asked for a location. Registered in robolectric.properties.
 */
package com.cynovia.merge;

import android.webkit.GeolocationPermissions;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(GeolocationPermissions.class)
public class ShadowGeolocationPermissions {

    @Implementation
    protected static GeolocationPermissions getInstance() {
        // A new instance of the base class on every call; its methods do nothing, so nothing is
        // remembered.
        return ReflectionHelpers.callConstructor(GeolocationPermissions.class);
    }
}
