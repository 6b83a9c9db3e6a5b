/*
 * Polls the gateway for a trade result, encrypting the request once and verifying each signed
 * reply. On a null reply or a pending trade status, execute calls itself again with the already
 * encrypted data after a short sleep, and retryCount caps these extra rounds at two in total. A
 * verified reply whose responseCode isn't A001 goes to handleError. Others go to handleSuccess,
 * even if still pending after the cap, and any Exception ends as the timeout message.
 */
package com.bramelio.plugin.core.task.handler;

import com.bramelio.plugin.conf.CrashReporter;
import com.bramelio.plugin.conf.KeyConfig;
import com.bramelio.plugin.conf.ServerUrlConfig;
import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.conf.flags.BRAMELIO_STATUS_CODE;
import com.bramelio.plugin.core.crypto.SignatureVerifier;
import com.bramelio.plugin.core.task.TaskContext;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.pack.IPPackDataManager;
import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.utils.HttpClientUtils;
import com.torvovio.mixin.crypto.AesCipher;

import java.util.HashMap;

/**
 * 轮询查询，参数数据报文只需加密不需签名
 */
public final class PollingQueryHandler extends BaseTaskHandler {
	/**
	 * Counts extra rounds across recursive calls and is never reset, so later execute calls on the
	 * same instance start from the old count.
	 */
	private int retryCount;
	/**
	 * Once true, data[0] of any later call is sent as given, which is why the recursion passes the
	 * encrypted string.
	 */
	private boolean encrypted;

	public PollingQueryHandler(TaskContext host) {
		super(host);
	}

	@Override
	public TaskMessage execute(String... data) {
		try {
			host.showProgress("查询交易结果...");
			String strParamData = data[0];
			if (!this.encrypted) {
				// 参数数据无需签名，只加密一次
				strParamData = AesCipher.encrypt(strParamData, KeyConfig.getKey());
				this.encrypted = true;
			}
			LogUtils.info("请求的原始报文 = " + strParamData);
			String resultSign = postRequest(ServerUrlConfig.getGatewayUrl(), strParamData);

			if (resultSign == null) {
				if (this.retryCount >= 2) {
					// 超出重发次数
					return timeoutMessage();
				} else {
					// 重发处理
					this.retryCount += 1;
					// Network retries wait 100 then 200 ms: retryCount goes 0→1 (100 ms), then 1→2
					// (200 ms), and at 2 the timeout is returned, so there are at most three
					// rounds of up to three posts each.
					sleepMillis(this.retryCount * 100); // 延迟时间递增
					return execute(strParamData);
				}
			}
			// 验签
			HashMap mask = IPPackDataManager.parseSignedResponse(resultSign);
			String signStr = IPPackDataManager.buildSignContent(mask);
			LogUtils.info("验签的报文 = " + signStr);
			boolean signatureValid = SignatureVerifier.verify(signStr,
					(String) mask.get("signature"), KeyConfig.getKey());
			if (!signatureValid) {
				// 验签失败
				BRAMELIO_ERROR_CODE bramelio_error_code = BRAMELIO_ERROR_CODE.PE011;
				return errorMessage(bramelio_error_code.name(),
						bramelio_error_code.getErrorMsg());
			}
			// 验签完成

			if (!"A001".equals(mask.get("responseCode"))) {
				// 返回code非A001 直接请求报错
				return handleError(mask);
			}
			// 查询成功(交易结果存入tradeStatus)
			String tradeStatus = (String) mask.get("tradeStatus");
			// A003 and A004 mean the trade is still pending. This path shares retryCount with the
			// null-reply path, so both kinds of retry together allow two extra rounds.
			if ("A003".equals(tradeStatus) || "A004".equals(tradeStatus)) {
				// 需要轮询请求的订单状态
				// 重发次数统计
				if (this.retryCount >= 2) {
					// 超出重发次数
					return handleSuccess(mask);
				} else {
					// 延迟并 重发处理
					sleepMillis(200);
					retryCount += 1;
					return execute(strParamData);
				}
			}
			return handleSuccess(mask);
		} catch (Exception e) {
			MerchantRouteManager.getInstance().reportException(e);
			e.printStackTrace();
			Thread.currentThread();
			CrashReporter.report(e);
		}
		return timeoutMessage();
	}

	/**
	 * 发送消息
	 */
	@Override
	public String postRequest(String url, String data) {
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

	@Override
	public boolean isFailure(HashMap mask) {
		String code = (String) mask.get("responseCode");
		if (code.equals(BRAMELIO_STATUS_CODE.SUCCESS.getCode())) {
			return false;
		}
		return true;
	}

	@Override
	public String buildRequest(String... data) {
		return null;
	}

	/**
	 * 线程休眠
	 * 
	 * @param millis
	 *            休眠时间 单位ms
	 */
	public static void sleepMillis(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			LogUtils.error("延迟时间方法异常");
			MerchantRouteManager.getInstance().reportException(e);
		}
	}
}
