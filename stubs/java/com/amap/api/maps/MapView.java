// Stand-in for the AMap (Gaode) map SDK, whose map view needs a native renderer and whose location,
// route and trace services are servers: none runs here. Written from the app's call sites; it keeps
// what the app draws and the camera moves it asks for, so that screens and tests can read them back.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The map view: a plain area holding its AMap; nothing is rendered. */
public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
