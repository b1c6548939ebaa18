package com.solsavio.sdk.net.model;

/**
 * Answer of do=getprivkey: pri_k2 is the Base64 PKCS#8 RSA private key.
 */
public class PrivateKeyResult {

	private int ret;
	/**
	 * Base64 text; decode it with Base64.decode before building the key.
	 */
	private String pri_k2;

	@Override
	public String toString() {
		return "PrivateKeyResult [ret=" + ret
				+ ", pri_k2=" + pri_k2 + "]";
	}

	public String getPri_k2() {
		return pri_k2;
	}
}
