// Stand-in for the AMap (Gaode) map SDK, whose map view needs a native renderer and whose location,
// route and trace services are servers: none runs here. Written from the app's call sites; it keeps
// what the app draws and the camera moves it asks for, so that screens and tests can read them back.
package com.amap.api.services.route;

import java.util.List;

/** A driving path: its steps, and its duration in seconds (the sum of the steps'). */
public class DrivePath {
    private int restriction;
    private List<DriveStep> steps;
    private String strategy;
    private float tollDistance;
    private float tolls;
    private int totalTrafficlights;

    public long getDuration() {
        long duration = 0;
        if (steps != null) {
            for (DriveStep step : steps) duration += (long) step.getDuration();
        }
        return duration;
    }

    public int getRestriction() { return restriction; }
    public void setRestriction(int restriction) { this.restriction = restriction; }
    public List<DriveStep> getSteps() { return steps; }
    public void setSteps(List<DriveStep> steps) { this.steps = steps; }
    public String getStrategy() { return strategy; }
    public void setStrategy(String strategy) { this.strategy = strategy; }
    public float getTollDistance() { return tollDistance; }
    public void setTollDistance(float tollDistance) { this.tollDistance = tollDistance; }
    public float getTolls() { return tolls; }
    public void setTolls(float tolls) { this.tolls = tolls; }
    public int getTotalTrafficlights() { return totalTrafficlights; }
    public void setTotalTrafficlights(int totalTrafficlights) { this.totalTrafficlights = totalTrafficlights; }
}
