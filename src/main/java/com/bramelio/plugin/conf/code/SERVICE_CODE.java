package com.bramelio.plugin.conf.code;

/**
 * Service codes a task runs under; TaskContext logs it with the function code.
 */
public enum SERVICE_CODE {
	/**
	 * TaskContext only logs this; it never picks the handler.
	 */
	PAY
}
