// Stand-in for the AMap (Gaode) map SDK, whose map view needs a native renderer and whose location,
// route and trace services are servers: none runs here. Written from the app's call sites; it keeps
// what the app draws and the camera moves it asks for, so that screens and tests can read them back.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import java.util.List;

/** One step of a driving path: its road and the points it runs through. */
public class DriveStep {
    private float distance;
    private float duration;
    private String instruction;
    private String orientation;
    private List<LatLonPoint> polyline;
    private String road;

    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public float getDuration() { return duration; }
    public void setDuration(float duration) { this.duration = duration; }
    public String getInstruction() { return instruction; }
    public void setInstruction(String instruction) { this.instruction = instruction; }
    public String getOrientation() { return orientation; }
    public void setOrientation(String orientation) { this.orientation = orientation; }
    public List<LatLonPoint> getPolyline() { return polyline; }
    public void setPolyline(List<LatLonPoint> polyline) { this.polyline = polyline; }
    public String getRoad() { return road; }
    public void setRoad(String road) { this.road = road; }
}
