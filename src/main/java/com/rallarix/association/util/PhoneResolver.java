package com.rallarix.association.util;

/** The number to dial for a member's mobile, which the server sends encrypted (a plain number stays as it is). */
public class PhoneResolver {

	private static PhoneResolver instance;

	public static synchronized PhoneResolver getInstance() {
		if (instance == null) {
			instance = new PhoneResolver();
		}
		return instance;
	}

	public String resolve(String phone) {
		return phone == null ? "" : CryptoUtils.decode(phone);
	}
}
