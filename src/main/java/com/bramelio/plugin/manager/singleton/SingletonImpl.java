/*
 * A final class whose public byte constructor only delegates to the private one.
 */
package com.bramelio.plugin.manager.singleton;

public final class SingletonImpl {

	private SingletonImpl() {
	}

	public SingletonImpl(byte marker) {
		this();
	}

}
