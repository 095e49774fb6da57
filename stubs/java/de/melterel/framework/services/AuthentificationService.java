// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.services;

import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.User;
import de.melterel.framework.http.HttpClient;
import de.melterel.framework.services.content.DocumentProcessor;
import de.melterel.framework.session.Coordinate;
import de.melterel.framework.session.MelterelSession;
import de.melterel.framework.session.UserSession;
import de.melterel.framework.session.UserSessionImpl;

import java.util.Locale;

/**
 * Registration, login and the user's data.
 */
public class AuthentificationService extends AbstractService {

	public AuthentificationService(HttpClient httpClient) {
		super(httpClient);
	}

	public UserSession registerNewUser(Coordinate position, String email, int age, User.Gender gender, Locale locale,
			int pushIntensity, String referrer, String carrier) throws MelterelServiceException {
		Object answer = getHttpClient().post(null, locale, "/users", at(position, "email", email, "age", Integer.valueOf(age),
				"gender", gender, "pushIntensity", Integer.valueOf(pushIntensity), "referrer", referrer, "carrier", carrier));
		return new UserSessionImpl(locale, DocumentProcessor.toUser(answer));
	}

	public UserSession login(String email, String password, Locale locale) throws MelterelServiceException {
		Object answer = getHttpClient().post(null, locale, "/users/login", HttpClient.params("email", email, "password", password));
		return new UserSessionImpl(locale, DocumentProcessor.toUser(answer));
	}

	/**
	 * @param locale the user's locale as text (e.g. "de_DE"), sent as parameter "locale"
	 */
	public UserSession loginByFacebookId(Coordinate position, String facebookId, String email, User.Gender gender,
			String firstname, String lastname, String username, String birthday, String locale, int pushIntensity,
			String referrer, String carrier) throws MelterelServiceException {
		Object answer = getHttpClient().post(null, null, "/users/facebook", at(position, "facebookId", facebookId,
				"email", email, "gender", gender, "firstname", firstname, "lastname", lastname, "username", username,
				"birthday", birthday, "locale", locale, "pushIntensity", Integer.valueOf(pushIntensity),
				"referrer", referrer, "carrier", carrier));
		return new UserSessionImpl(Locale.getDefault(), DocumentProcessor.toUser(answer));
	}

	/**
	 * @return whether a mail to restore the password was sent
	 */
	public Boolean restorePassword(MelterelSession session, String email, Locale locale) throws MelterelServiceException {
		Object answer = getHttpClient().post(session, locale, "/users/password", HttpClient.params("email", email));
		return Boolean.valueOf(DocumentProcessor.toResult(answer));
	}

	/**
	 * Sends the user's non-null fields.
	 */
	public UserSession updateUser(MelterelSession session, User user, Locale locale) throws MelterelServiceException {
		Object answer = getHttpClient().post(session, locale, "/users/me", HttpClient.params("email", user.getEmail(),
				"age", user.getAge(), "gender", user.getGender(), "referrer", user.getReferrer(), "carrier", user.getCarrier(),
				"pushNotificationToken", user.getPushNotificationToken(), "pushIntensity", user.getPushIntensity()));
		return new UserSessionImpl(locale != null ? locale : session.getLocale(), DocumentProcessor.toUser(answer));
	}

	public boolean updateUserProfile(MelterelSession session, Locale locale, String pushNotificationToken,
			Integer pushIntensity) throws MelterelServiceException {
		Object answer = getHttpClient().post(session, locale, "/users/me/profile",
				HttpClient.params("pushNotificationToken", pushNotificationToken, "pushIntensity", pushIntensity));
		return DocumentProcessor.toResult(answer);
	}

	public int getUserNotificationIntensity(MelterelSession session) throws MelterelServiceException {
		User user = DocumentProcessor.toUser(getHttpClient().get(session, null, "/users/me", null));
		return user.getPushIntensity() == null ? 0 : user.getPushIntensity().intValue();
	}
}
