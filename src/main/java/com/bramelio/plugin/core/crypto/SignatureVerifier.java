package com.bramelio.plugin.core.crypto;

import com.plugin.base.utils.Md5Utils;

/**
 * Checks a response signature: the MD5 (hex) of the sign content, "&" and the shared key.
 */
public final class SignatureVerifier {

	/**
	 * A null signature fails, and hex case is ignored. For content "a=1" and key K, the MD5 is
	 * taken over "a=1&K".
	 */
	public static boolean verify(String content, String signature, String key) {
		return signature != null && Md5Utils.md5(content + "&" + key).equalsIgnoreCase(signature);
	}
}
