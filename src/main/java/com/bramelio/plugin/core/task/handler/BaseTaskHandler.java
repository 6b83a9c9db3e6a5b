/*
 * Base for handlers that send one request and turn the parsed reply into a TaskMessage. execute
 * shows progress, asks the subclass's buildRequest for the raw reply, and treats null as a network
 * timeout. Otherwise it parses the reply and routes it through isFailure to handleError or
 * handleSuccess. postRequest gives subclasses a retrying HTTP post to build that reply with. Every
 * result method fills and returns the one TaskMessage created in the constructor, so results from
 * successive calls are the same object.
 */
package com.bramelio.plugin.core.task.handler;

import android.text.TextUtils;

import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;
import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.conf.flags.BRAMELIO_STATUS_CODE;
import com.bramelio.plugin.core.task.TaskContext;
import com.bramelio.plugin.core.task.handler.api.TaskHandler;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.pack.IPPackDataManager;
import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.utils.HttpClientUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public abstract class BaseTaskHandler implements TaskHandler {
	protected TaskContext host;
	/**
	 * Single result object reused by every call on this handler. Each result method overwrites
	 * only the fields it sets, so fields from an earlier result can remain, such as mask after
	 * errorMessage or timeoutMessage.
	 */
	private TaskMessage message = null;
	protected IPPackDataManager packDataManager = null;

	public BaseTaskHandler(TaskContext host) {
		this.host = host;
		message = new TaskMessage();
		packDataManager = IPPackDataManager.getInstance();
	}

	/**
	 * Turns a reply message into {errorCode, text}. With no '#' and a non-empty respCode it
	 * prefixes the code, e.g. ("A002", "busy") becomes "A002#busy" and so {"A002", "busy"}. Any
	 * split not giving exactly two parts, such as "a#b#c" or an empty code with no '#', falls back
	 * to {PE011, whole message}.
	 */
	public static String[] splitErrorMessage(String respCode, String respMsg) {
		if (!respMsg.contains("#") && !TextUtils.isEmpty(respCode)) {
			respMsg = respCode + "#" + respMsg;
		}
		String[] parts = respMsg.split("#");
		if (parts.length == 2) {
			return parts;
		}
		parts = new String[] { BRAMELIO_ERROR_CODE.PE011.name(), respMsg };
		return parts;
	}

	@Override
	public TaskMessage execute(String... data) {
		host.showProgress("订单处理中...");
		String requestData = buildRequest(data);
		if (requestData == null) { // 网络连接超时
			return timeoutMessage();
		}
		HashMap mask = packDataManager.parseResponse(requestData);
		if (isFailure(mask)) {
			return handleError(mask);
		} else {
			return handleSuccess(mask);
		}
	}

	public abstract String buildRequest(String... data);

	public final TaskMessage handleSuccess(HashMap mask) {
		String respCode = (String) mask.get("responseCode");
		message.status = BASIC_STATUS_CODE.HANDLE_SUCCESS;
		message.respCode = respCode;
		message.mask = mask;
		return message;
	}

	public final TaskMessage handleError(HashMap mask) {
		String respCode = (String) mask.get("responseCode");
		String[] parts = null;
		if (respCode.equals("A002")) {
			if (mask.containsKey("responseMsg")) {
				String respMsg = URLDecoder.decode((String) mask.get("responseMsg"));
				parts = splitErrorMessage(respCode, respMsg);
			} else {
				parts = new String[] { BRAMELIO_ERROR_CODE.PE011.name(), "未知错误" };
			}
		} else {
			if (mask.containsKey("responseMsg")) {
				String respMsg = URLDecoder.decode((String) mask.get("responseMsg"));
				parts = splitErrorMessage(respCode, respMsg);
			} else {
				parts = new String[] { BRAMELIO_ERROR_CODE.PE011.name(), "未知错误" };
			}
		}
		message.status = BASIC_STATUS_CODE.HANDLE_ERROR;
		message.respCode = respCode;
		message.errorCode = parts[0];
		message.respMsg = parts[1];
		message.mask = mask;
		return message;
	}

	/**
	 * 发送消息
	 */
	public String postRequest(String url, String data) {
		// Tries the post up to three times. A null reply or the service's failure text bumps count
		// and sleeps one second, including after the last try. A final failure text is turned into
		// null so callers see a timeout.
		String result = null;
		int count = 0;
		while (count <= 2) {
			LogUtils.info("url = " + url + "     data = " + data);
			result = HttpClientUtils.post(url, data);
			if (result == null
					|| result.equals("中小开发者HTTPS服务通讯失败")) {
				LogUtils.info("重发消息次数:" + (++count));
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					MerchantRouteManager.getInstance().reportException(e);
				}
			} else {
				LogUtils.info("接收到原报文: " + result);
				return result;
			}
		}
		if ("中小开发者HTTPS服务通讯失败".equals(result)) {
			return null;
		}
		return result;
	}

	public boolean isFailure(HashMap mask) {
		String code = (String) mask.get("responseCode");
		if (code.equals(BRAMELIO_STATUS_CODE.SUCCESS.getCode())) {
			return false;
		}
		return true;
	}

	/**
	 * respCode gets the generic error code rather than a server code, while code and msg become
	 * errorCode and respMsg.
	 */
	public final TaskMessage errorMessage(String code, String msg) {
		message.status = BASIC_STATUS_CODE.HANDLE_ERROR;
		message.respCode = BASIC_STATUS_CODE.HANDLE_ERROR.getCode();
		message.errorCode = code;
		message.respMsg = msg;
		return message;
	}

	public final TaskMessage timeoutMessage() {
		message.status = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT;
		message.respCode = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT.getCode();
		message.errorCode = "PE002";
		message.respMsg = "网络通讯超时";
		return message;
	}
}
