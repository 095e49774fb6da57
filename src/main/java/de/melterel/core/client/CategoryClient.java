/*
 * Fetches categories through a category service created on each call, always passing the shared
 * session. The radius given to getAllCategoriesForRadius is sent as given, together with the
 * current location.
 */
package de.melterel.core.client;

import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Category;
import de.melterel.framework.services.ServiceFactory;

import java.util.List;

public class CategoryClient extends AbstractServiceClient {
	
	public CategoryClient(MelterelSessionProperties melterelSession, ServiceFactory serviceFactory) {
	
		super(melterelSession, serviceFactory);
	}
	
	public List<Category> getAllCategoriesForRadius(double radius) throws MelterelServiceException {
	
		// The radius comes from the caller as a double and is not read from the category radius in
		// the session properties.
		return getServiceFactory().createCategoryService().getCategoriesWithPosition(getMelterelSession(), getCurrentLocation(), radius);
	}
	
	public Category getCategory(int id) throws MelterelServiceException {
		
		return getServiceFactory().createCategoryService().getCategory(getMelterelSession(), id);
	}
	
}
