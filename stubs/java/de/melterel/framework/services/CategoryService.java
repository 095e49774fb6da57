// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.services;

import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Category;
import de.melterel.framework.http.HttpClient;
import de.melterel.framework.services.content.DocumentProcessor;
import de.melterel.framework.session.Coordinate;
import de.melterel.framework.session.MelterelSession;

import java.util.List;

public class CategoryService extends AbstractService {

	public CategoryService(HttpClient httpClient) {
		super(httpClient);
	}

	/**
	 * @param radius metres; the counts take only coupons with a location inside it
	 */
	public List<Category> getCategoriesWithPosition(MelterelSession session, Coordinate position, double radius) throws MelterelServiceException {
		return DocumentProcessor.toCategories(getHttpClient().get(session, null, "/categories", at(position, "radius", Long.valueOf(Math.round(radius)))));
	}

	public Category getCategory(MelterelSession session, int id) throws MelterelServiceException {
		return DocumentProcessor.toCategory(getHttpClient().get(session, null, "/categories/" + id, null));
	}
}
