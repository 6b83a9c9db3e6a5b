package com.bramelio.plugin.core.task.dto;

import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;

import java.util.HashMap;

/**
 * Result of a task: status, the response code, the error code and message on failure, and the
 * response fields.
 */
public final class TaskMessage {
	public BASIC_STATUS_CODE status;
	public String respCode;
	public String errorCode;
	public String respMsg;
	/**
	 * Raw map of the reply fields that the handler parsed.
	 */
	public HashMap mask;
}
