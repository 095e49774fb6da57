// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.services;

import de.melterel.framework.http.HttpClientFactory;

public class ServiceFactoryImpl implements ServiceFactory {

	private final HttpClientFactory httpClientFactory;
	/** The context is not needed by this stand-in. */
	public ServiceFactoryImpl(HttpClientFactory httpClientFactory, android.content.Context context) {
		this.httpClientFactory = httpClientFactory;
	}

	public AuthentificationService createAuthentificationService() {
		return new AuthentificationService(httpClientFactory.createHttpClient());
	}

	public BookmarkService createBookmarkService() {
		return new BookmarkService(httpClientFactory.createHttpClient());
	}

	public CategoryService createCategoryService() {
		return new CategoryService(httpClientFactory.createHttpClient());
	}

	public CouponService createCouponService() {
		return new CouponService(httpClientFactory.createHttpClient());
	}

	public LocationService createLocationService() {
		return new LocationService(httpClientFactory.createHttpClient());
	}

	public NewsService createNewsService() {
		return new NewsService(httpClientFactory.createHttpClient());
	}

	public RedemtionService createRedemtionService() {
		return new RedemtionService(httpClientFactory.createHttpClient());
	}

	public ResourceService createResourceService() {
		return new ResourceService(httpClientFactory.createHttpClient());
	}
}
