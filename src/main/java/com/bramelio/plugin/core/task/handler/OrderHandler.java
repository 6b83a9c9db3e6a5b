/*
 * Sends an order request and checks the signed reply. The first argument is packed into order
 * data, AES-encrypted with the configured key, and posted to the gateway through the inherited
 * retrying postRequest; an empty reply yields the timeout message. The reply is parsed and its
 * sign content verified against the signature field with the same key, and a bad signature yields
 * PE011. Otherwise a non-success responseCode goes to handleError and the rest to handleSuccess.
 * Any Throwable, including a missing data[0], is reported and ends as the timeout message.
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
import com.bramelio.plugin.utils.StringUtils;
import com.torvovio.mixin.crypto.AesCipher;

import java.util.HashMap;

public final class OrderHandler extends BaseTaskHandler {

	public OrderHandler(TaskContext host) {
		super(host);
	}

	@Override
	public TaskMessage execute(String... data) {
		try {
			String orderFields = data[0];
			LogUtils.info("调用了SK001接口");
			String orderData = IPPackDataManager.buildOrderData(orderFields);
			LogUtils.info(orderData);
			String encryptedData = AesCipher.encrypt(orderData, KeyConfig.getKey());
			LogUtils.info("请求的原始报文 = " + encryptedData);
			String result = postRequest(ServerUrlConfig.getGatewayUrl(), encryptedData);
			if (StringUtils.isEmpty(result)) {
				return timeoutMessage();
			}
			HashMap mask = IPPackDataManager.parseSignedResponse(result);
			String signContent = IPPackDataManager.buildSignContent(mask);
			LogUtils.info("验签的报文 = " + signContent);
			boolean signatureValid = SignatureVerifier.verify(signContent,
					(String) mask.get("signature"), KeyConfig.getKey());
			if (!signatureValid) {
				BRAMELIO_ERROR_CODE bramelio_error_code = BRAMELIO_ERROR_CODE.PE011;
				return errorMessage(bramelio_error_code.name(),
						bramelio_error_code.getErrorMsg());
			}
			LogUtils.info("收到的报文 = " + result);
			String code = (String) mask.get("responseCode");
			if (!StringUtils.isEqual(BRAMELIO_STATUS_CODE.SUCCESS.getCode(), code)) {
				return handleError(mask);
			}
			return handleSuccess(mask);
		} catch (Throwable e) {
			// Reported both through the route manager and the crash reporter before falling
			// through to the timeout result.
			MerchantRouteManager.getInstance().reportException(e);
			e.printStackTrace();
			Thread.currentThread();
			CrashReporter.report(e);
		}
		return timeoutMessage();
	}

	@Override
	public String buildRequest(String... data) {
		return null;
	}
}
