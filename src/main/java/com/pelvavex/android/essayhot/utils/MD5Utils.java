/*
 * Hashes text with MD5 and returns the digest as lowercase hex, or "" when the algorithm is
 * unavailable.
 */
package com.pelvavex.android.essayhot.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	public static String MD5(String text) {
		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("md5");
			byte[] bytes = md.digest(text.getBytes());
			for (byte b :bytes) {
				int num = b & 0xFF;
				String hex = Integer.toHexString(num);
				// Pads single-digit values, for example byte 10 gives "a" and then "0a". A 16-byte
				// digest therefore always yields 32 characters.
				if(hex.length() == 1){
					sb.append("0"+hex);
				}else{
					sb.append(hex);
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	
}
