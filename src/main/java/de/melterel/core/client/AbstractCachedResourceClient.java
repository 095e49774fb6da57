package de.melterel.core.client;

import de.melterel.framework.services.content.DocumentParseException;
import de.melterel.framework.services.content.DocumentProcessor;

/**
 * Cache layer in front of another ResourceClient. Subclasses supply storage through get, put and
 * clear; this class decides when to fall back and what gets stored.
 */
public abstract class AbstractCachedResourceClient implements ResourceClient {

	protected ResourceClient fallbackClient;
	
	public AbstractCachedResourceClient(ResourceClient fallbackClient) {
		this.fallbackClient = fallbackClient;
	}
	
	/**
	 * Gets the resource from the cache or uses the fallback client to get it.
	 *
	 * @param urlString the resource's url 
	 * @return the resource as obtained from the client
	 */
	@Override
	public Object loadResource(String urlString, DocumentProcessor.InputStreamHandler streamHandler) throws DocumentParseException {
		// A null from get means a miss. A cached entry that fails to read also comes back as null,
		// so it is fetched again.
		Object result = get(urlString, streamHandler);
		if (result == null) {
			result = fallbackClient.loadResource(urlString, streamHandler);
			
			//in case there was content to load,
			//store it in the cache system.
			if (result != null) {
				put(urlString, result);
			}
		}
		
		return result;
	}
	
	public ResourceClient getFallbackClient() {
		return fallbackClient;
	}
	
	public abstract void clear();

	protected abstract Object get(String urlString, DocumentProcessor.InputStreamHandler streamHandler);

	protected abstract void put(String urlString, Object result);
	
}
