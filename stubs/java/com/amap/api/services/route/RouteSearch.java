// Stand-in for the AMap (Gaode) map SDK, whose map view needs a native renderer and whose location,
// route and trace services are servers: none runs here. Written from the app's call sites; it keeps
// what the app draws and the camera moves it asks for, so that screens and tests can read them back.
package com.amap.api.services.route;

import android.content.Context;
import com.amap.api.services.core.LatLonPoint;
import java.util.List;

/** The route search service. It is a server with the road network, not here: it finds no path. */
public class RouteSearch {
    public RouteSearch(Context context) {
    }

    public DriveRouteResult calculateDriveRoute(DriveRouteQuery query) {
        return new DriveRouteResult();
    }

    public static class FromAndTo {
        public FromAndTo(LatLonPoint from, LatLonPoint to) {
        }
    }

    public static class DriveRouteQuery {
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
        }
    }
}
