package com.solsavio.sdk.net.context;

import com.solsavio.sdk.net.utilss.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Holds the device id and the RSA private key used to encrypt it (BaseService.encryptUDID).
 */
public class ApplicationContext {

	private static ApplicationContext sContext;

	public volatile String UDID;
	public volatile PrivateKey privateKey;

	private ApplicationContext() {
	}

	public static synchronized ApplicationContext shareContext() {
		if (sContext == null) {
			sContext = new ApplicationContext();
		}
		return sContext;
	}

	/**
	 * Builds the RSA key from Base64 PKCS#8 DER; PEM armour and whitespace are ignored.
	 */
	public void constructPrivateKey(String key) throws Exception {
		if (key == null) {
			throw new IllegalArgumentException("private key is null");
		}
		String body = key.replaceAll("-----[^-]*-----", "").replaceAll("\\s", "");
		byte[] der = Base64.decode(body);
		privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
	}
}
