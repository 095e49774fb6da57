// Plain stand-in for Google Maps v1 (com.google.android.maps), which no registry serves:
// one marker's point, title, snippet and marker drawable. It draws nothing.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

    protected final GeoPoint mPoint;
    protected final String mTitle;
    protected final String mSnippet;
    protected Drawable mMarker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public String getTitle() {
        return mTitle;
    }

    /** A null marker means the overlay's default marker is used. */
    public void setMarker(Drawable marker) {
        mMarker = marker;
    }

    /** The state bits are ignored, as this stand-in has one marker for every state. */
    public Drawable getMarker(int stateBitset) {
        return mMarker;
    }
}
