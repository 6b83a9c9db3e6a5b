/*
 * Posts the first argument unchanged to the query URL with retries; the inherited execute parses
 * the reply and maps it.
 */
package com.bramelio.plugin.core.task.handler;

import com.bramelio.plugin.conf.ServerUrlConfig;
import com.bramelio.plugin.core.task.TaskContext;

/**
 * 普通(非轮询)查询
 */
public final class PlainQueryHandler extends BaseTaskHandler {

	public PlainQueryHandler(TaskContext host) {
		super(host);
	}

	@Override
	public String buildRequest(String... data) {
		return postRequest(ServerUrlConfig.getQueryUrl(), data[0]);
	}
}
