package com.bramelio.plugin.manager.pack;

import com.bramelio.plugin.conf.KeyConfig;
import com.torvovio.mixin.crypto.AesCipher;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Packs the requests and unpacks the replies of the gateway. Both are "key=value" pairs joined by
 * "&"; an order request and a gateway reply travel AES-encrypted with the shared key (Base64), and
 * a gateway reply carries a signature over its other fields in key order (buildSignContent).
 */
public final class IPPackDataManager {
	private static final IPPackDataManager instance = new IPPackDataManager();

	public static IPPackDataManager getInstance() {
		return instance;
	}

	/** The order request: the function code of an order (SK001), then the caller's order fields. */
	public static String buildOrderData(String orderFields) {
		// orderFields is appended as given, e.g. "amount=1&no=A" gives
		// "funcode=SK001&amount=1&no=A"; an empty orderFields leaves a trailing "&".
		return "funcode=SK001&" + orderFields;
	}

	/** Decrypts a gateway reply; its values stay URL-encoded, as they were signed. */
	public static HashMap parseSignedResponse(String response) throws Exception {
		// Trimmed first so whitespace around the body is not taken as part of the ciphertext;
		// values are kept raw because the signature was made over them.
		return parseFields(AesCipher.decrypt(response.trim(), KeyConfig.getKey()), false);
	}

	/** The fields other than the signature, sorted by key, as "key=value" joined by "&". */
	public static String buildSignContent(HashMap mask) {
		StringBuilder content = new StringBuilder();
		// TreeMap sorts by natural key order, so keys must be mutually Comparable (Strings from
		// parseFields) and a null key throws; e.g. {b=2, signature=x, a=1} gives "a=1&b=2".
		for (Map.Entry<?, ?> entry : new TreeMap<Object, Object>(mask).entrySet()) {
			if ("signature".equals(entry.getKey())) {
				continue;
			}
			// "&" goes only between pairs, never at the start or end.
			if (content.length() > 0) {
				content.append('&');
			}
			content.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return content.toString();
	}

	/** Reads a plain (query address) reply, URL-decoding its values. */
	public HashMap parseResponse(String response) {
		return parseFields(response.trim(), true);
	}

	private static HashMap parseFields(String text, boolean decode) {
		HashMap<String, String> fields = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			// eq > 0 drops a pair with no "=" or an empty key; an empty value is kept. Only the
			// first "=" splits, so "a=b=c" maps a to "b=c", and a repeated key keeps its last
			// value.
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				// URLDecoder also turns "+" into a space and throws IllegalArgumentException on a
				// malformed "%" escape.
				fields.put(pair.substring(0, eq), decode ? URLDecoder.decode(value) : value);
			}
		}
		return fields;
	}
}
