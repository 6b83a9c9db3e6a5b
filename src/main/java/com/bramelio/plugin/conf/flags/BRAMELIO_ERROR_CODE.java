package com.bramelio.plugin.conf.flags;

/**
 * Error codes the handlers report themselves.
 */
public enum BRAMELIO_ERROR_CODE {
	/**
	 * Reported when a response signature does not match.
	 */
	PE011("报文验签失败");

	private final String errorMsg;

	BRAMELIO_ERROR_CODE(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
