/*
 * Derives a 32-character lowercase hex MD5 digest from account and password joined together; the
 * second method instead passes the joined text to MD5Digest.getMD5Digest.
 */
package com.pelrono.shangyou.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordUtil {
	
	/**
	 * 生产md5加密,密码被加密成形式为"md5(account+password+salt)"
	 * @param account String 帐号
	 * @param password String 密码
	 * @return 加密后的密码，为一个32位的16进制字符串
	 */
	public static String encryptPassword(String account, String password) {
		String SALT = "";
		String PLAIN_TEXT = account + password + SALT;
		
		/* 加密后的16进制保存字符串 */
		String encryptPassword = null;
		
		try {
			/* using MD5 algothrim */
			MessageDigest md = MessageDigest.getInstance("MD5");
			
			/* encrypt the password */
			byte[] digest = md.digest(PLAIN_TEXT.getBytes());
			
			/* 16dic to string */
			StringBuffer sb = new StringBuffer();
			// Each byte is masked to 0–255 and zero-padded, e.g. 0x0A gives "0a" rather than "a",
			// so 16 bytes always make 32 characters.
			for (byte b : digest) {
				int d = b & 0xff;
				if (d < 16) {
					sb.append(0);
				}
			
				sb.append(Integer.toHexString(d));
			}
			encryptPassword = sb.toString();
		
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Null only when MD5 is unavailable, after the stack trace is printed.
		return encryptPassword;
	}
	
	/**
	 * 密码加密功能
	 */
	public static String encryptPassword2(String account, String pwd) {
		String PLAIN_TEXT = account + pwd;
		return MD5Digest.getMD5Digest(PLAIN_TEXT);
	}
}
