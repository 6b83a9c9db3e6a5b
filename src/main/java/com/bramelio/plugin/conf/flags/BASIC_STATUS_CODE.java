package com.bramelio.plugin.conf.flags;

/**
 * Outcome of a task handler, carried in TaskMessage.status.
 */
public enum BASIC_STATUS_CODE {
	/**
	 * These are the task's own outcome codes, distinct from the gateway's A001.
	 */
	HANDLE_SUCCESS("0000"), HANDLE_ERROR("0001"), HANDLE_NET_TIME_OUT("0002");

	private final String code;

	BASIC_STATUS_CODE(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
