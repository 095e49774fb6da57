// Plain stand-in for Google Maps v1 (com.google.android.maps), which no registry serves:
// a view inflated from the layout that keeps the map's centre, zoom level and overlays.
// It draws nothing and fetches no tiles.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private GeoPoint mapCenter = new GeoPoint(0, 0);
    private int zoomLevel = 1;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public final List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return mapCenter;
    }

    void setMapCenter(GeoPoint point) {
        mapCenter = point;
    }

    int setZoomLevel(int level) {
        zoomLevel = Math.max(1, Math.min(21, level));
        return zoomLevel;
    }

    /** This stand-in shows no zoom controls. */
    public void setBuiltInZoomControls(boolean on) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
