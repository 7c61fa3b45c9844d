/*
 * Hashes a string with SHA-1; a JVM without SHA-1 turns the checked exception into an unchecked
 * IllegalStateException.
 */
package jp.co.landerex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encrypter {

	/**
	 * The SHA-1 of the string's UTF-8 bytes, as 40 lowercase hex digits.
	 */
	public static String sha1(String str){
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash){
				// %02x keeps leading zeros and formats negative bytes unsigned, so 10 gives 0a and
				// -1 gives ff.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
