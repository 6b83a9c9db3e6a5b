/*
 * Creates one SingletonImpl when the class initialises and keeps it privately.
 */
package com.bramelio.plugin.manager.singleton;

final class SingletonHolder {

	private static SingletonImpl instance = new SingletonImpl((byte) 0);

}
