package com.bramelio.plugin.conf.code;

/**
 * Function codes: each selects the handler that TaskContext runs.
 */
public enum FUNCODE_CODE {
	/**
	 * TaskContext.createHandler sends QUERY_RESULT, and any code it does not match, to
	 * QueryResultHandler.
	 */
	ORDER, POLLING_QUERY, PLAIN_QUERY, PLAIN_QUERY_RETRY, QUERY_RESULT
}
