/*
 * Runs tasks through the single TaskManager held by TaskManagerHolder. execute wraps the held
 * model, the codes and the loading view in a TaskContext, starts it, then records it in a static
 * map keyed by function code.
 */
package com.bramelio.plugin.manager.task;

import com.bramelio.plugin.conf.code.FUNCODE_CODE;
import com.bramelio.plugin.conf.code.SERVICE_CODE;
import com.bramelio.plugin.core.task.TaskContext;
import com.bramelio.plugin.model.impl.Model;
import com.bramelio.plugin.view.BramelioLoading;

import java.util.HashMap;

public final class TaskManager {

	private static HashMap<FUNCODE_CODE, TaskContext> tasks;
	private Model model;

	static {
		tasks = new HashMap<FUNCODE_CODE, TaskContext>();
	}

	private TaskManager() {
		// The model stays null until setModel is called, and execute passes on whatever is held at
		// that moment.
		model = null;
	}

	public static TaskManager getInstance() {
		return TaskManagerHolder.getInstance();
	}

	public final void execute(SERVICE_CODE serviceCode, FUNCODE_CODE funcode,
			BramelioLoading bramelioLoading, String... args) {
		TaskContext taskContext = new TaskContext(model, serviceCode, funcode,
				bramelioLoading);
		taskContext.execute(args);
		// The context is stored only after execute(args) returns, and a later task with the same
		// funcode replaces this entry.
		tasks.put(funcode, taskContext);
	}

	public final void setModel(Model model) {
		this.model = model;
	}

	public TaskManager(byte marker) {
		this();
	}
}
