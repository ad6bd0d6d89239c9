// Stand-in for the AMap (Gaode) map SDK, whose map view needs a native renderer and whose location,
// route and trace services are servers: none runs here. Written from the app's call sites; it keeps
// what the app draws and the camera moves it asks for, so that screens and tests can read them back.
package com.amap.api.maps.model;

/** A point on the map. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
