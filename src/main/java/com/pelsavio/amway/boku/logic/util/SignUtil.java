/*
 * Signs a request parameter map. Keys are sorted, each key is followed by its value, a fixed
 * suffix is appended, and the MD5 digest of the UTF-8 bytes is returned as uppercase hex.
 */
package com.pelsavio.amway.boku.logic.util;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignUtil {
	public static String signParams(Map<String, String> postParam) {
		StringBuilder sb = new StringBuilder();
		List<String> keyList = new ArrayList<String>(postParam.size());
		keyList.addAll(postParam.keySet());
		// Sorting makes the signature independent of map order, e.g. {b=2, a=1} becomes a1b2
		// followed by the suffix.
		Collections.sort(keyList);
		for (String key : keyList) {
			sb.append(key);
			// A null value is appended as the text null.
			sb.append(postParam.get(key));
		}
		sb.append("12345678");
		try {
			return toHexString(md5Bytes(sb.toString()));
		} catch (IOException e) {
			// Null is returned only if the digest can't be created.
			return null;
		}
	}

	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			String plainText = Integer.toHexString(0xff & b[i]);
			// Pads single-digit bytes, e.g. 0x0a becomes 0A, so the 16-byte digest always gives 32
			// characters.
			if (plainText.length() == 1) {
				sb.append("0");
			}
			sb.append(plainText.toUpperCase());
		}
		return sb.toString();
	}

	private static byte[] md5Bytes(String str) throws IOException {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return digest.digest(str.getBytes("UTF-8"));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
