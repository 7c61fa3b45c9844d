/*
 * Builds random strings from 62 letters and digits using one shared SecureRandom; a length of 0
 * gives an empty string.
 */
package jp.co.landerex;

import java.security.SecureRandom;

public class StringUtil {
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Letters and digits, length characters long.
	 */
	public static String randomString(int length){
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++){
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
