// Plain stand-in for Google Maps v1 (com.google.android.maps), which no registry serves:
// an ordinary Activity that asks its subclass whether a route is shown.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
