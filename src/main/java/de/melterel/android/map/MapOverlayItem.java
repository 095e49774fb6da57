package de.melterel.android.map;

import com.google.android.maps.OverlayItem;

import de.melterel.framework.beans.Location;

/**
 * Map marker for one location, placed at its coordinates and titled with its title.
 */
public class MapOverlayItem extends OverlayItem {

    private final Location location;

    public MapOverlayItem(Location inLocation) {
        super(MapUtils.toGeoPoint(inLocation.getLatitude(), inLocation.getLongitude()),
                inLocation.getTitle(), inLocation.getAddress());
        location = inLocation;
    }

    public Location getLocation() {
        return location;
    }
}
