/*
 * Eagerly created singleton whose reportException logs the throwable's toString at error level,
 * not its stack trace.
 */
package com.bramelio.plugin.manager.route;

import com.bramelio.plugin.log.LogUtils;

public final class MerchantRouteManager {
	private static final MerchantRouteManager instance = new MerchantRouteManager();

	public static MerchantRouteManager getInstance() {
		return instance;
	}

	public void reportException(Throwable e) {
		LogUtils.error("异常: " + e);
	}
}
