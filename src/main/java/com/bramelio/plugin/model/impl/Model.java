package com.bramelio.plugin.model.impl;

import com.bramelio.plugin.conf.code.FUNCODE_CODE;
import com.bramelio.plugin.core.task.dto.TaskMessage;

import java.util.HashMap;

/**
 * Receives the result of each task, by function code, for the caller to read.
 */
public class Model {
	/**
	 * Holds one slot per function code, so a later task with the same code replaces the earlier
	 * result.
	 */
	private final HashMap<FUNCODE_CODE, TaskMessage> results = new HashMap<FUNCODE_CODE, TaskMessage>();

	public synchronized void setResult(FUNCODE_CODE funcode, TaskMessage message) {
		results.put(funcode, message);
	}

	/**
	 * Returns null until a task with that code has finished normally.
	 */
	public synchronized TaskMessage getResult(FUNCODE_CODE funcode) {
		return results.get(funcode);
	}
}
