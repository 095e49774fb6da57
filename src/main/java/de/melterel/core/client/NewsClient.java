package de.melterel.core.client;

import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.News;
import de.melterel.framework.services.ServiceFactory;

import java.util.List;
import java.util.Locale;

/**
 * NewsClient
 */
public class NewsClient extends AbstractServiceClient {

    /**
     * Instantiates a new news client.
     * 
     * @param pMelterelSession
     *            the melterel session
     * @param pServiceFactory
     *            the service factory
     */
    public NewsClient(final MelterelSessionProperties pMelterelSession, final ServiceFactory pServiceFactory) {
        super(pMelterelSession, pServiceFactory);
    }

    /**
     * Returns News with all melterel related information
     * 
     * @return News
     * @throws de.melterel.framework.MelterelServiceException
     *             if an error has occurred
     */
    public List<News> getNews(Locale pLocale) throws MelterelServiceException {
        // The locale parameter does not reach the service; news is requested with the current
        // session only.
        return getServiceFactory().createNewsService().getNews(getMelterelSession());
    }

}
