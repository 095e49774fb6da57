package de.melterel.android.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer of location markers. Items without a marker of their own use the default marker.
 */
public class MapOverlay extends ItemizedOverlay<MapOverlayItem> {

    private final List<MapOverlayItem> overlays = new ArrayList<MapOverlayItem>();

    public MapOverlay(Drawable defaultMarker) {
        super(boundCenterBottom(defaultMarker));
        // populate at once, so an empty overlay is valid before the first item is added
        populate();
    }

    /**
     * The live list of items. A change made through it shows after the next addOverlay.
     */
    public List<MapOverlayItem> getOverlays() {
        return overlays;
    }

    public void addOverlay(MapOverlayItem overlay) {
        overlays.add(overlay);
        populate();
    }

    @Override
    protected MapOverlayItem createItem(int i) {
        return overlays.get(i);
    }

    @Override
    public int size() {
        return overlays.size();
    }
}
