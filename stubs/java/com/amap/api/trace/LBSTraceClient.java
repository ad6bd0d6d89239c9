// Stand-in for the AMap (Gaode) map SDK, whose map view needs a native renderer and whose location,
// route and trace services are servers: none runs here. Written from the app's call sites; it keeps
// what the app draws and the camera moves it asks for, so that screens and tests can read them back.
package com.amap.api.trace;

import android.content.Context;
import com.amap.api.maps.model.LatLng;
import java.util.ArrayList;
import java.util.List;

/** The trace correction service (a server, not here): answers the recorded points as they are. */
public class LBSTraceClient {
    public static final int TYPE_AMAP = 1;

    public LBSTraceClient(Context context) {
    }

    public static LBSTraceClient getInstance(Context context) {
        return new LBSTraceClient(context);
    }

    public void queryProcessedTrace(int lineId, List<TraceLocation> locations, int coordinateType, TraceListener listener) {
        List<LatLng> points = new ArrayList<>();
        for (TraceLocation location : locations) points.add(new LatLng(location.getLatitude(), location.getLongitude()));
        listener.onTraceProcessing(lineId, 0, points);
        listener.onFinished(lineId, points, 0, 0);
    }
}
