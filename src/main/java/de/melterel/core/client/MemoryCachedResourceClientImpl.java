/*
 * Caches loaded resources in memory as a map from URL to soft reference, so the garbage collector
 * may reclaim them when memory runs low; the fallback client is handed to the superclass. get, put
 * and clear are synchronized on the instance, so the HashMap is never used by two threads at once.
 */
package de.melterel.core.client;

import de.melterel.framework.services.content.DocumentProcessor;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link ResourceClient}-implementation that caches data in memory.
 * 
 */
public class MemoryCachedResourceClientImpl extends AbstractCachedResourceClient implements ResourceClient {

    private Map<String, SoftReference<Object>> cache = new HashMap<String, SoftReference<Object>>();

    public MemoryCachedResourceClientImpl(final ResourceClient pFallbackClient) {
        super(pFallbackClient);
    }

    /**
     * return resource from cache or null
     */
    protected synchronized Object get(final String pUrl, final DocumentProcessor.InputStreamHandler pHandler) {
        Object value = null;
        SoftReference<Object> ref = cache.get(pUrl);
        if (ref != null) {
            value = ref.get();
            // A cleared soft reference means the value was collected; removing the entry stops
            // dead keys from piling up, and the caller sees null as a miss.
            if (value == null) {
                cache.remove(pUrl);
            }
        }
        return value;
    }

    /**
     * put resource to cache
     */
    protected synchronized void put(final String pUrl, final Object pValue) {
        // Null values are never stored, so a null from get means either no entry or a collected
        // value.
        if (pValue != null) {
            cache.put(pUrl, new SoftReference<Object>(pValue));
        }
    }

    /**
     * clear memory cache
     */
    public synchronized void clear() {
        cache.clear();
    }
}
