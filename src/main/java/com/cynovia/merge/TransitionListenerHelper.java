package com.cynovia.merge;

import androidx.transition.Transition;

/**
 * Forwards transition callbacks to a listener; the reverse flag is not passed on.
 */
public abstract class TransitionListenerHelper {
    /**
     * The reverse flag is ignored, so forward and reverse starts look the same.
     */
    public static void notifyTransitionStart(Transition.TransitionListener listener,
            Transition transition, boolean isReverse) {
        listener.onTransitionStart(transition);
    }
    
    /**
     * The reverse flag is ignored, so forward and reverse ends look the same.
     */
    public static void notifyTransitionEnd(Transition.TransitionListener listener,
            Transition transition, boolean isReverse) {
        listener.onTransitionEnd(transition);
    }
}
