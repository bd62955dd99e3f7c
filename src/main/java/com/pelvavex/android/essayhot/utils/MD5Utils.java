package com.pelvavex.android.essayhot.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	public static String MD5(String password) {
		StringBuffer sb = new StringBuffer();
		try {
			String pwd = password;
			MessageDigest md = MessageDigest.getInstance("md5");
			// getBytes uses the platform default charset.
			byte[] bytes = md.digest(pwd.getBytes());
			for (byte b :bytes) {
				int num = b & 0xFF;
				String pwd1 = Integer.toHexString(num);
				// Pads single-digit values, so the result is 32 lowercase hex chars, e.g. byte
				// 0x0A gives "0a".
				if(pwd1.length() == 1){
					sb.append("0"+pwd1);
				}else{
					sb.append(pwd1);
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	
}
