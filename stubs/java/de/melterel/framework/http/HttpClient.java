// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.http;

import android.util.Log;

import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.connection.MelterelConnectionImpl;
import de.melterel.framework.services.content.DocumentParseException;
import de.melterel.framework.services.content.DocumentProcessor;
import de.melterel.framework.session.MelterelSession;
import de.melterel.framework.session.PartnerSessionImpl;
import de.melterel.framework.session.UserSession;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One request to the server per call (HttpURLConnection). Parameters go form-encoded into the
 * query (GET, DELETE) or the body (POST); the session's identity and locale go into headers.
 */
public class HttpClient {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	private final MelterelConnectionImpl connection;

	public HttpClient(MelterelConnectionImpl connection) {
		this.connection = connection;
	}

	public String getBaseUrl() {
		return connection.getBaseUrl();
	}

	/**
	 * Builds a parameter map from name/value pairs, keeping their order; null values are left
	 * out when the request is sent.
	 */
	public static Map<String, Object> params(Object... namesAndValues) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			result.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return result;
	}

	public Object get(MelterelSession session, Locale locale, String path, Map<String, Object> params) throws MelterelServiceException {
		return request("GET", session, locale, path, params);
	}

	public Object post(MelterelSession session, Locale locale, String path, Map<String, Object> params) throws MelterelServiceException {
		return request("POST", session, locale, path, params);
	}

	public Object delete(MelterelSession session, Locale locale, String path, Map<String, Object> params) throws MelterelServiceException {
		return request("DELETE", session, locale, path, params);
	}

	/**
	 * Sends one request and returns the answer as JSONObject or JSONArray.
	 *
	 * @param locale overrides the session's locale when not null
	 */
	public Object request(String method, MelterelSession session, Locale locale, String path, Map<String, Object> params) throws MelterelServiceException {
		String form = encode(params);
		String url = getBaseUrl() + path;
		boolean hasBody = "POST".equals(method);
		if (!hasBody && form.length() > 0) {
			url += "?" + form;
		}
		Log.d("HttpClient", method + " " + url);

		HttpURLConnection con = null;
		try {
			con = open(url);
			con.setRequestMethod(method);
			con.setRequestProperty("Accept", "application/json");
			if (locale == null && session != null) {
				locale = session.getLocale();
			}
			if (locale != null) {
				con.setRequestProperty("Accept-Language", locale.toLanguageTag());
			}
			if (session instanceof UserSession) {
				String rememberKey = ((UserSession) session).getUser() == null ? null : ((UserSession) session).getUser().getRememberKey();
				if (rememberKey != null) {
					con.setRequestProperty("X-Remember-Key", rememberKey);
				}
			} else if (session instanceof PartnerSessionImpl) {
				String token = ((PartnerSessionImpl) session).getToken();
				if (token != null) {
					con.setRequestProperty("X-Partner-Token", token);
				}
			}
			if (hasBody) {
				byte[] body = form.getBytes("UTF-8");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = con.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}

			int status = con.getResponseCode();
			String text = readText(status >= 400 ? con.getErrorStream() : con.getInputStream());
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new UnauthorizedException(messageOf(text, method + " " + path));
			}
			if (status == HttpURLConnection.HTTP_CONFLICT || status == 422) {
				throw new MelterelServiceException(messageOf(text, method + " " + path));
			}
			if (status < 200 || status >= 300) {
				throw new HttpStatusException(messageOf(text, method + " " + path));
			}
			try {
				return new JSONTokener(text).nextValue();
			} catch (JSONException e) {
				throw new DocumentParseException("Bad answer to " + method + " " + path, e);
			}
		} catch (IOException e) {
			throw new HttpStatusException("No answer to " + method + " " + path + ": " + e, e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Fetches a URL and hands its body to the handler.
	 */
	public Object load(String url, DocumentProcessor.InputStreamHandler handler) throws DocumentParseException {
		Log.d("HttpClient", "GET " + url);
		HttpURLConnection con = null;
		try {
			con = open(url);
			int status = con.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new DocumentParseException("HTTP status " + status + " for " + url);
			}
			InputStream in = con.getInputStream();
			try {
				return handler.read(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new DocumentParseException("Cannot load " + url + ": " + e, e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(CONNECT_TIMEOUT);
		con.setReadTimeout(READ_TIMEOUT);
		con.setUseCaches(false);
		if (connection.getApiKey() != null) {
			con.setRequestProperty("X-Api-Key", connection.getApiKey());
		}
		return con;
	}

	public static String encode(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static String readText(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * The "message" of a JSON error body, else the fallback.
	 */
	private static String messageOf(String text, String fallback) {
		try {
			Object value = new JSONTokener(text).nextValue();
			if (value instanceof JSONObject && !((JSONObject) value).isNull("message")) {
				return ((JSONObject) value).getString("message");
			}
		} catch (JSONException e) {
			// not JSON
		}
		return fallback;
	}

	// --------------------------------------------------------------------------
	/**
	 * The server answered with a failed status, or not at all.
	 */
	public static class HttpStatusException extends MelterelServiceException {

		private static final long serialVersionUID = 1L;

		public HttpStatusException(String message) {
			super(message);
		}

		public HttpStatusException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	// --------------------------------------------------------------------------
	/**
	 * The server refused the session's identity (status 401).
	 */
	public static class UnauthorizedException extends HttpStatusException {

		private static final long serialVersionUID = 1L;

		public UnauthorizedException(String message) {
			super(message);
		}
	}
}
