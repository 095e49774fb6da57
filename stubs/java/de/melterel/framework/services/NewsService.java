// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.services;

import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.News;
import de.melterel.framework.http.HttpClient;
import de.melterel.framework.services.content.DocumentProcessor;
import de.melterel.framework.session.MelterelSession;

import java.util.List;

public class NewsService extends AbstractService {

	public NewsService(HttpClient httpClient) {
		super(httpClient);
	}

	/** newest first, in the session's language */
	public List<News> getNews(MelterelSession session) throws MelterelServiceException {
		return DocumentProcessor.toNewsList(getHttpClient().get(session, null, "/news", null));
	}
}
