/*
 * Signal handler whose handle method ignores every signal it receives.
 */
package com.cynovia.merge;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class SignalHandlerImpl implements SignalHandler {
    @Override
    public void handle(Signal signal) { }
}
