package com.bramelio.plugin.conf.flags;

/**
 * Response codes of the gateway: A001 is success (the handlers also compare with it directly).
 */
public enum BRAMELIO_STATUS_CODE {
	/**
	 * Handlers also compare with "A001" directly, so changing it here alone is not enough.
	 */
	SUCCESS("A001");

	private final String code;

	BRAMELIO_STATUS_CODE(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
