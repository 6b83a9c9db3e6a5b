/*
 * Builds the only TaskManager at class initialisation and hands it out from getInstance.
 */
package com.bramelio.plugin.manager.task;

final class TaskManagerHolder {

	private static TaskManager instance = new TaskManager((byte) 0);

	public static TaskManager getInstance() {
		return instance;
	}
}
