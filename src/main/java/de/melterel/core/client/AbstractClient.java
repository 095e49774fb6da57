/*
 * Abstract base class that declares no fields or methods.
 */
package de.melterel.core.client;

public abstract class AbstractClient {
	
}
