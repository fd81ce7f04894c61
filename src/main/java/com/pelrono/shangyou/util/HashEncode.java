/*
 * Appends the SALT constant to the input and returns the MD5 of the result as MD5Digest formats
 * it, 32 lower-case hex characters.
 */
package com.pelrono.shangyou.util;

/**
 * The request hash sent with every call (QBHttpUtils.makeSignParams): MD5 of the joined parameter
 * values followed by the salt, as 32 lower-case hex characters.
 */
public class HashEncode {
	/** No salt value is in the tree, so none is added (like PasswordUtil's SALT). */
	private static final String SALT = "";

	public static String parseStrToMd5L32WithSLAT(String str) {
		return MD5Digest.getMD5Digest(str + SALT);
	}
}
