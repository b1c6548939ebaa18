package com.solsavio.sdk.net.model;

/**
 * How the login password was given: as typed (no) or already hashed (md5).
 */
public enum EncryptType {
	no, md5
}
