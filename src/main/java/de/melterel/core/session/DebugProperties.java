package de.melterel.core.session;

/**
 * common interface for anything what has to do with debugging
 * 
 */
public interface DebugProperties {
    /**
     * return the debug host name
     * 
     * @return the debug host
     */
    public String getDebugHost();

    /**
     * return the desired debug port
     * 
     * @return the debug port
     */
    public int getDebugPort();

    /**
     * says if a debug host is defined
     * 
     * @return true if a debug host is given, false otherwise
     */
    public boolean hasDebugHost();

    /**
     * checks if debugging is allowed or not
     * 
     * @return true if debugging is allowed, false otherwise
     */
    public boolean isDebug();
}
