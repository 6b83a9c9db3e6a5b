/*
 * Queries the trade result at the query URL without signature checks, keeping its own post, sleep
 * and success logic instead of extending BaseTaskHandler. A null reply is retried by recursion
 * with growing delays. An A002 responseCode is mapped to an error from the '#'-split responseMsg,
 * and a pending A003 or A004 trade status is re-polled. retryCount, shared by both retry paths,
 * caps extra rounds at two, and all results are written into the one TaskMessage made in the
 * constructor.
 */
package com.bramelio.plugin.core.task.handler;

import com.bramelio.plugin.conf.ServerUrlConfig;
import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;
import com.bramelio.plugin.core.task.TaskContext;
import com.bramelio.plugin.core.task.handler.api.TaskHandler;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.pack.IPPackDataManager;
import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.utils.HttpClientUtils;

import java.util.HashMap;

public final class QueryResultHandler implements TaskHandler {
	private TaskContext host;
	private TaskMessage message = null;
	private IPPackDataManager packDataManager = null;
	private int retryCount;

	public QueryResultHandler(TaskContext host) {
		this.host = host;
		message = new TaskMessage();
		packDataManager = IPPackDataManager.getInstance();
	}

	@Override
	public TaskMessage execute(String... data) {
		host.showProgress("查询交易结果...");
		String strParamData = data[0];
		String qrTxnResult = postRequest(ServerUrlConfig.getQueryUrl(), strParamData);
		if (qrTxnResult == null) {
			if (retryCount >= 2) {
				message.status = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT;
				message.respCode = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT
						.getCode();
				message.errorCode = "PE002";
				message.respMsg = "网络通讯超时";
				return message;
			} else {
				retryCount += 1;
				// Waits 1000 then 2000 ms. The nested call's return value is dropped, but it fills
				// the same shared message, which the final return hands back.
				sleepMillis(retryCount * 1000); // 延迟时间递增
				execute(strParamData);
			}
		} else {
			HashMap mask = packDataManager.parseResponse(qrTxnResult);
			String respCode = (String) mask.get("responseCode");
			if (respCode.equals("A002")) {
				String[] errorParts = null;
				if (respCode.equals("A002") && mask.containsKey("responseMsg")) {
					// The message is split as received, without URL decoding.
					errorParts = ((String) mask.get("responseMsg")).split("#");
				} else {
					errorParts = (new String[] { "A002", "未知错误" });
				}
				message.status = BASIC_STATUS_CODE.HANDLE_ERROR;
				message.respCode = respCode;
				message.errorCode = errorParts[0];
				// "E5#late" gives errorCode E5 and respMsg late, a message with no '#' is used for
				// both, and parts after a second '#' are dropped.
				message.respMsg = errorParts.length > 1 ? errorParts[1] : errorParts[0];
				message.mask = mask;
				return message;
			} else {
				// handleSuccess receives a shallow copy of the parsed map rather than the map
				// itself.
				HashMap responseCopy = new HashMap();
				responseCopy.putAll(mask);
				String tradeStatus = (String) mask.get("tradeStatus");
				if ("A003".equals(tradeStatus) || "A004".equals(tradeStatus)) {
					if (retryCount >= 2) {
						return handleSuccess(responseCopy);
					} else {
						sleepMillis(200);
						retryCount += 1;
						return execute(strParamData);
					}
				}
				return handleSuccess(responseCopy);
			}
		}
		return message;
	}

	/**
	 * 线程休眠
	 * 
	 * @param millis
	 *            休眠时间 单位ms
	 */
	private static void sleepMillis(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			LogUtils.error("延迟时间方法异常");
			MerchantRouteManager.getInstance().reportException(e);
		}
	}

	/**
	 * 返回成功的信息
	 */
	private TaskMessage handleSuccess(HashMap mask) {
		String respCode = (String) mask.get("responseCode");
		message.status = BASIC_STATUS_CODE.HANDLE_SUCCESS;
		message.respCode = respCode;
		message.mask = mask;
		return message;
	}

	/**
	 * 发送消息
	 */
	private static String postRequest(String url, String data) {
		String result = null;
		int count = 0;
		while (count <= 2) {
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
		return result;
	}

}
