package com.solvetra.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs and encrypts the fields of an SMS request.
 */
public class EncryptUtil {

	/**
	 * The fields in the map's order as "k1=v1&k2=v2...", signed with "&sign=" + MD5(fields +
	 * signKey), then AES/ECB/PKCS5Padding encrypted under the 16-byte MD5 digest of encryptKey,
	 * as Base64 without line breaks.
	 */
	public static String getEncryptValue(String encryptKey, String signKey, Map<String, String> valueMap) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : valueMap.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		String fields = sb.toString();
		String plain = fields + "&sign=" + MD5.md5(fields + signKey);
		try {
			byte[] key = MessageDigest.getInstance("MD5").digest(encryptKey.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
