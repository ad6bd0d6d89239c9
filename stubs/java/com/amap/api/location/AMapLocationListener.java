// Stand-in for the AMap (Gaode) map SDK, whose map view needs a native renderer and whose location,
// route and trace services are servers: none runs here. Written from the app's call sites; it keeps
// what the app draws and the camera moves it asks for, so that screens and tests can read them back.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
