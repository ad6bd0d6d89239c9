// Stand-in for the AMap (Gaode) map SDK, whose map view needs a native renderer and whose location,
// route and trace services are servers: none runs here. Written from the app's call sites; it keeps
// what the app draws and the camera moves it asks for, so that screens and tests can read them back.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(com.amap.api.maps.model.LatLng target, float zoom) {
        return new CameraUpdate(new com.amap.api.maps.model.CameraPosition(target, zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
