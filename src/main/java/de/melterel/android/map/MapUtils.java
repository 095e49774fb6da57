package de.melterel.android.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;

import de.melterel.core.session.MelterelSessionProperties;

/**
 * Helpers for the map screen.
 */
public class MapUtils {

    private MapUtils() {
    }

    /**
     * Centres the map on the session's position.
     * 
     * @return the new centre
     */
    public static GeoPoint centerMap(MelterelSessionProperties session, MapController mapController) {
        GeoPoint center = toGeoPoint(session.getLatitude(), session.getLongitude());
        mapController.setCenter(center);
        return center;
    }

    /**
     * Degrees to a point in microdegrees, e.g. 48.137154 gives 48137154.
     */
    static GeoPoint toGeoPoint(double latitude, double longitude) {
        return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
    }
}
