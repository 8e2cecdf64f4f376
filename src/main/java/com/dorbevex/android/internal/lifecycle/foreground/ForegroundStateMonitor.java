package com.dorbevex.android.internal.lifecycle.foreground;

/**
 * ForegroundStateMonitor class used to update the foreground state and to notify the listener on state changed.
 */
public abstract class ForegroundStateMonitor {
    public boolean isForeground;
    final ForegroundStateListener listener;

    ForegroundStateMonitor(ForegroundStateListener listener) {
        this.listener = listener;
    }

    /**
     * Implementations must report changes through setForeground so the flag and the listener stay
     * in step.
     */
    public abstract void refreshState();

    /**
     * Sets the state of the foreground and notifies the listener
     * @param becomesForeground the new foreground state.
     */
    final void setForeground(boolean becomesForeground) {
        // The field is written before the listener runs, so a listener reading isForeground sees
        // the new value. It is notified even when the value is unchanged.
        this.isForeground = becomesForeground;
        this.listener.foregroundStateChanged(becomesForeground);
    }

    public interface ForegroundStateListener {
        void foregroundStateChanged(boolean isForeground);
    }
}
