package com.intellij.ide.notification.bridge;

import com.intellij.ide.AppLifecycleListener;

/**
 * Runs its runnable once the application has started.
 */
final class RunnableLifecycleListener implements AppLifecycleListener {
    private final Runnable runnable;

    RunnableLifecycleListener(Runnable runnable) {
        this.runnable = runnable;
    }

    /**
     * Runs the runnable when appStarted fires. An exception from it propagates to whoever fires
     * the event.
     */
    @Override
    public void appStarted() {
        runnable.run();
    }
}
