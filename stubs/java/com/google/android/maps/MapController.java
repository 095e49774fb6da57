// Plain stand-in for Google Maps v1 (com.google.android.maps), which no registry serves:
// moves its MapView's centre and sets its zoom level. Nothing is animated or drawn.
package com.google.android.maps;

public final class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.setMapCenter(point);
    }

    /** @return the new zoom level, kept between 1 and 21 as on the real map */
    public int setZoom(int zoomLevel) {
        return mapView.setZoomLevel(zoomLevel);
    }
}
