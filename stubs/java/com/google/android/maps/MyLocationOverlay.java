// Plain stand-in for Google Maps v1 (com.google.android.maps), which no registry serves:
// the type only, as the app declares a field of it and never builds one.
package com.google.android.maps;

public class MyLocationOverlay extends Overlay {
}
