// Plain stand-in for Google Maps v1 (com.google.android.maps), which no registry serves:
// one marker's title. It draws nothing, so it keeps no point, snippet or marker drawable.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

    protected final String mTitle;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /** This stand-in draws no marker, so none is kept. */
    public void setMarker(Drawable marker) {
    }
}
