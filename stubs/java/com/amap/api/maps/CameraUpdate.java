// Stand-in for the AMap (Gaode) map SDK, whose map view needs a native renderer and whose location,
// route and trace services are servers: none runs here. Written from the app's call sites; it keeps
// what the app draws and the camera moves it asks for, so that screens and tests can read them back.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

/** A camera move: show these bounds with this padding. */
public final class CameraUpdate {
    public final LatLngBounds bounds;
    public final int padding;

    /** Or: look at this point from this zoom (bounds null). */
    public final com.amap.api.maps.model.CameraPosition position;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
        position = null;
    }

    CameraUpdate(com.amap.api.maps.model.CameraPosition position) {
        bounds = null;
        padding = 0;
        this.position = position;
    }
}
