package com.galsario.remote.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests. SessionConnectThread hashes the typed password with sha1 and hands the hash,
 * not the password, to the native connect.
 */
public final class Digests {

	/**
	 * The 20-byte SHA-1 digest of the input.
	 */
	public static byte[] sha1(byte[] input) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("SHA-1").digest(input);
	}
}
