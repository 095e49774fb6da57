// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.beans;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Gender {
		MALE, FEMALE
	}

	private String email;
	private String rememberKey;
	private Integer age;
	private Gender gender;
	private Integer pushIntensity;
	private String pushNotificationToken;
	private String referrer;
	private String carrier;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/** the key that identifies the user's session to the server */
	public String getRememberKey() {
		return rememberKey;
	}

	public void setRememberKey(String rememberKey) {
		this.rememberKey = rememberKey;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public Integer getPushIntensity() {
		return pushIntensity;
	}

	public void setPushIntensity(Integer pushIntensity) {
		this.pushIntensity = pushIntensity;
	}

	public String getPushNotificationToken() {
		return pushNotificationToken;
	}

	public void setPushNotificationToken(String pushNotificationToken) {
		this.pushNotificationToken = pushNotificationToken;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
}
