// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.services.content;

import de.melterel.framework.beans.Affiliate;
import de.melterel.framework.beans.Barcode;
import de.melterel.framework.beans.Category;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.beans.Customer;
import de.melterel.framework.beans.DealCoupon;
import de.melterel.framework.beans.Location;
import de.melterel.framework.beans.News;
import de.melterel.framework.beans.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Turns the server's JSON answers into beans (field names as the server stand-in writes them).
 */
public final class DocumentProcessor {

	/**
	 * Reads a fetched resource's stream into an object (e.g. a Bitmap).
	 */
	public interface InputStreamHandler {

		Object read(InputStream inStream) throws DocumentParseException;
	}

	private DocumentProcessor() {
	}

	// --------------------------------------------------------------------------
	public static JSONObject object(Object answer) throws DocumentParseException {
		if (answer instanceof JSONObject) {
			return (JSONObject) answer;
		}
		throw new DocumentParseException("JSON object expected, got " + answer);
	}

	public static JSONArray array(Object answer) throws DocumentParseException {
		if (answer instanceof JSONArray) {
			return (JSONArray) answer;
		}
		throw new DocumentParseException("JSON array expected, got " + answer);
	}

	// --------------------------------------------------------------------------
	public static List<Coupon> toCoupons(Object answer) throws DocumentParseException {
		JSONArray array = array(answer);
		List<Coupon> result = new ArrayList<Coupon>();
		for (int i = 0; i < array.length(); i++) {
			result.add(toCoupon(array.opt(i)));
		}
		return result;
	}

	public static Coupon toCoupon(Object answer) throws DocumentParseException {
		JSONObject o = object(answer);
		try {
			Coupon c;
			if (o.isNull("price")) {
				c = new Coupon();
			} else {
				DealCoupon deal = new DealCoupon();
				DealCoupon.Currency currency = o.isNull("currency") ? null : DealCoupon.Currency.valueOf(o.getString("currency"));
				deal.setPrice(new DealCoupon.Price(Double.valueOf(o.getDouble("price")), currency));
				deal.setOriginalPrice(new DealCoupon.Price(o.isNull("originalPrice") ? null : Double.valueOf(o.getDouble("originalPrice")), currency));
				c = deal;
			}
			c.setId(o.getInt("id"));
			c.setTitle(string(o, "title"));
			c.setDetails(string(o, "details"));
			c.setImageUrl(string(o, "imageUrl"));
			c.setFeaturedImageUrl(string(o, "featuredImageUrl"));
			c.setInfoImageUrlList(strings(o.optJSONArray("infoImageUrls")));
			c.setFeatured(o.optBoolean("featured"));
			c.setPriority(o.optInt("priority"));
			c.setCreationDate(date(o, "creationDate"));
			c.setExpireDate(date(o, "expireDate"));
			c.setDistance(number(o, "distance"));
			c.setBookmarked(o.optBoolean("bookmarked"));
			c.setRedeemable(o.optBoolean("redeemable"));
			c.setRemainingRedemptions(integer(o, "remainingRedemptions"));
			c.setCustomer(o.isNull("customer") ? null : toCustomer(o.getJSONObject("customer")));
			c.setAffiliate(o.isNull("affiliate") ? null : toAffiliate(o.getJSONObject("affiliate")));
			return c;
		} catch (JSONException e) {
			throw new DocumentParseException("Bad coupon: " + o, e);
		} catch (IllegalArgumentException e) {
			throw new DocumentParseException("Bad coupon: " + o, e);
		}
	}

	public static Customer toCustomer(JSONObject o) throws JSONException {
		Customer c = new Customer();
		c.setTitle(string(o, "title"));
		c.setDescription(string(o, "description"));
		c.setIconUrl(string(o, "iconUrl"));
		return c;
	}

	public static Affiliate toAffiliate(JSONObject o) throws JSONException {
		Affiliate a = new Affiliate();
		a.setId(o.getInt("id"));
		a.setTitle(string(o, "title"));
		a.setWebsite(string(o, "website"));
		a.setIconUrl(string(o, "iconUrl"));
		return a;
	}

	// --------------------------------------------------------------------------
	public static List<Location> toLocations(Object answer) throws DocumentParseException {
		JSONArray array = array(answer);
		List<Location> result = new ArrayList<Location>();
		for (int i = 0; i < array.length(); i++) {
			result.add(toLocation(array.opt(i)));
		}
		return result;
	}

	public static Location toLocation(Object answer) throws DocumentParseException {
		JSONObject o = object(answer);
		try {
			Location l = new Location();
			l.setId(o.getInt("id"));
			l.setTitle(string(o, "title"));
			l.setAddress(string(o, "address"));
			l.setPhoneNumber(string(o, "phoneNumber"));
			l.setWebsite(string(o, "website"));
			l.setLatitude(o.getDouble("latitude"));
			l.setLongitude(o.getDouble("longitude"));
			l.setDistance(number(o, "distance"));
			l.setCouponCount(o.optInt("couponCount"));
			l.setCustomer(o.isNull("customer") ? null : toCustomer(o.getJSONObject("customer")));
			return l;
		} catch (JSONException e) {
			throw new DocumentParseException("Bad location: " + o, e);
		}
	}

	// --------------------------------------------------------------------------
	public static List<Category> toCategories(Object answer) throws DocumentParseException {
		JSONArray array = array(answer);
		List<Category> result = new ArrayList<Category>();
		for (int i = 0; i < array.length(); i++) {
			result.add(toCategory(array.opt(i)));
		}
		return result;
	}

	public static Category toCategory(Object answer) throws DocumentParseException {
		JSONObject o = object(answer);
		try {
			Category c = new Category();
			c.setId(o.getInt("id"));
			c.setTitle(string(o, "title"));
			c.setCouponsCount(o.optInt("couponsCount"));
			return c;
		} catch (JSONException e) {
			throw new DocumentParseException("Bad category: " + o, e);
		}
	}

	// --------------------------------------------------------------------------
	public static List<News> toNewsList(Object answer) throws DocumentParseException {
		JSONArray array = array(answer);
		List<News> result = new ArrayList<News>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = object(array.opt(i));
			News n = new News();
			n.setMessage(string(o, "message"));
			try {
				n.setDate(date(o, "date"));
			} catch (JSONException e) {
				throw new DocumentParseException("Bad news: " + o, e);
			}
			result.add(n);
		}
		return result;
	}

	// --------------------------------------------------------------------------
	public static User toUser(Object answer) throws DocumentParseException {
		JSONObject o = object(answer);
		try {
			User u = new User();
			u.setEmail(string(o, "email"));
			u.setRememberKey(string(o, "rememberKey"));
			u.setAge(integer(o, "age"));
			u.setGender(o.isNull("gender") ? null : User.Gender.valueOf(o.getString("gender")));
			u.setPushIntensity(integer(o, "pushIntensity"));
			u.setPushNotificationToken(string(o, "pushNotificationToken"));
			u.setReferrer(string(o, "referrer"));
			u.setCarrier(string(o, "carrier"));
			return u;
		} catch (JSONException e) {
			throw new DocumentParseException("Bad user: " + o, e);
		} catch (IllegalArgumentException e) {
			throw new DocumentParseException("Bad user: " + o, e);
		}
	}

	// --------------------------------------------------------------------------
	public static Barcode toBarcode(Object answer) throws DocumentParseException {
		JSONObject o = object(answer);
		try {
			Barcode b = new Barcode();
			b.setType(Barcode.Type.valueOf(o.getString("type")));
			b.setMelterelCode(string(o, "melterelCode"));
			b.setMediumImageUrl(string(o, "mediumImageUrl"));
			b.setCoupon(o.isNull("coupon") ? null : toCoupon(o.getJSONObject("coupon")));
			return b;
		} catch (JSONException e) {
			throw new DocumentParseException("Bad barcode: " + o, e);
		} catch (IllegalArgumentException e) {
			throw new DocumentParseException("Bad barcode: " + o, e);
		}
	}

	/**
	 * @return the boolean "result" of an answer like {"result": true}
	 */
	public static boolean toResult(Object answer) throws DocumentParseException {
		return object(answer).optBoolean("result");
	}

	// --------------------------------------------------------------------------
	private static String string(JSONObject o, String name) {
		return o.isNull(name) ? null : o.optString(name);
	}

	private static Integer integer(JSONObject o, String name) throws JSONException {
		return o.isNull(name) ? null : Integer.valueOf(o.getInt(name));
	}

	private static Double number(JSONObject o, String name) throws JSONException {
		return o.isNull(name) ? null : Double.valueOf(o.getDouble(name));
	}

	private static Date date(JSONObject o, String name) throws JSONException {
		return o.isNull(name) ? null : new Date(o.getLong(name));
	}

	private static List<String> strings(JSONArray array) {
		List<String> result = new ArrayList<String>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				if (!array.isNull(i)) {
					result.add(array.optString(i));
				}
			}
		}
		return result;
	}
}
