// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.session;

/**
 * A position in degrees.
 */
public interface Coordinate {

	float getLatitude();

	float getLongitude();
}
