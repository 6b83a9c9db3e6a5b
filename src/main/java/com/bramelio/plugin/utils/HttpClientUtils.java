package com.bramelio.plugin.utils;

import com.torvovio.mixin.http.ApiResponse;
import com.torvovio.mixin.http.HttpUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * HttpUtil's POST for the task handlers: the reply body as text, or null when nothing came back.
 */
public final class HttpClientUtils extends HttpUtil {

	/**
	 * Sends an empty header map. Returns null for any response code other than 0 or for an empty
	 * body, so callers must check for null.
	 */
	public static String post(String url, String data) {
		ApiResponse response = postRequest(url, new HashMap<String, String>(), data);
		if (response.code != 0 || response.body == null || response.body.length == 0) {
			return null;
		}
		return new String(response.body, StandardCharsets.UTF_8);
	}
}
