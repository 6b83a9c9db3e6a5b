/*
 * Single-method contract each function-code handler implements, returning its TaskMessage.
 */
package com.bramelio.plugin.core.task.handler.api;

import com.bramelio.plugin.core.task.dto.TaskMessage;

public interface TaskHandler {
	TaskMessage execute(String... data);
}
