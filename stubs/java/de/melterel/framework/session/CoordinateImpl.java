// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.session;

public class CoordinateImpl implements Coordinate {

	private final float latitude;
	private final float longitude;

	public CoordinateImpl(float latitude, float longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}
}
