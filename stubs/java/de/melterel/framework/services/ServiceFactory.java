// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.services;

/**
 * Creates the services, all talking to one server.
 */
public interface ServiceFactory {

	AuthentificationService createAuthentificationService();

	BookmarkService createBookmarkService();

	CategoryService createCategoryService();

	CouponService createCouponService();

	LocationService createLocationService();

	NewsService createNewsService();

	RedemtionService createRedemtionService();

	ResourceService createResourceService();
}
