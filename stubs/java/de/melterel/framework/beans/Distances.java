// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.beans;

import java.util.Locale;

/**
 * Text for a distance in km: metres below one km ("350 m"), else km with one decimal ("1.2 km").
 */
final class Distances {

	private Distances() {
	}

	static String represent(Double km) {
		if (km == null) {
			return "";
		}
		if (km.doubleValue() < 1) {
			return Math.round(km.doubleValue() * 1000) + " m";
		}
		return String.format(Locale.getDefault(), "%.1f km", km);
	}
}
