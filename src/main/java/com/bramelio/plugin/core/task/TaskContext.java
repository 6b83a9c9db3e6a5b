/*
 * Each execute call builds a fresh handler from the function code and passes it this context, so
 * the handler can call showProgress to raise the HUD on the main thread. Once the handler returns
 * or throws, the HUD is dismissed, and a returned TaskMessage is stored in the model under the
 * same function code. The fields are set once in the constructor; a null model skips the hand-off
 * and a null loading skips all HUD work.
 */
package com.bramelio.plugin.core.task;

import android.os.Handler;
import android.os.Looper;

import com.bramelio.plugin.conf.code.FUNCODE_CODE;
import com.bramelio.plugin.conf.code.SERVICE_CODE;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.core.task.handler.OrderHandler;
import com.bramelio.plugin.core.task.handler.PlainQueryHandler;
import com.bramelio.plugin.core.task.handler.PlainQueryRetryHandler;
import com.bramelio.plugin.core.task.handler.PollingQueryHandler;
import com.bramelio.plugin.core.task.handler.QueryResultHandler;
import com.bramelio.plugin.core.task.handler.api.TaskHandler;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.model.impl.Model;
import com.bramelio.plugin.view.BramelioLoading;

/**
 * Runs one task on the calling thread (a worker thread in an app: the handlers block on the
 * network): the handler of its function code, with the loading HUD shown on the main thread while
 * it runs, then hands the result to the model.
 */
public final class TaskContext {
	private final Model model;
	private final SERVICE_CODE serviceCode;
	private final FUNCODE_CODE funcode;
	private final BramelioLoading loading;

	public TaskContext(Model model, SERVICE_CODE serviceCode, FUNCODE_CODE funcode,
			BramelioLoading loading) {
		this.model = model;
		this.serviceCode = serviceCode;
		this.funcode = funcode;
		this.loading = loading;
	}

	public void execute(String... args) {
		LogUtils.info("service = " + serviceCode + ", funcode = " + funcode);
		TaskMessage message;
		try {
			message = createHandler().execute(args);
		} finally {
			if (loading != null) {
				onMainThread(new Runnable() {
					@Override
					public void run() {
						loading.dismiss();
					}
				});
			}
		}
		if (model != null) {
			model.setResult(funcode, message);
		}
	}

	public void showProgress(final String label) {
		if (loading != null) {
			onMainThread(new Runnable() {
				@Override
				public void run() {
					loading.show(label);
				}
			});
		}
	}

	private TaskHandler createHandler() {
		// QUERY_RESULT, like any code not listed, takes the default branch; a null funcode throws
		// NullPointerException at the switch.
		switch (funcode) {
		case ORDER:
			return new OrderHandler(this);
		case POLLING_QUERY:
			return new PollingQueryHandler(this);
		case PLAIN_QUERY:
			return new PlainQueryHandler(this);
		case PLAIN_QUERY_RETRY:
			return new PlainQueryRetryHandler(this);
		default:
			return new QueryResultHandler(this);
		}
	}

	private static void onMainThread(Runnable action) {
		// On the main thread the action runs at once; from a worker it is posted, so execute can
		// return before the HUD is actually shown or dismissed.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			action.run();
		} else {
			new Handler(Looper.getMainLooper()).post(action);
		}
	}
}
