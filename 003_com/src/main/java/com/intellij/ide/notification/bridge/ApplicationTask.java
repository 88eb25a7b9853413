package com.intellij.ide.notification.bridge;

import com.intellij.openapi.application.Application;

/**
 * Work to run with the application once it is ready.
 */
@FunctionalInterface
public interface ApplicationTask {
    /**
     * The only abstract method, so a lambda can serve as the task.
     */
    void run(Application application);
}
