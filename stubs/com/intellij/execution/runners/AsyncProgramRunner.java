// Stand-in for the host platform: a program runner whose run finishes later: the state is executed and, once its promise
// is done, the run's content is shown, or its error is reported in a notification (no run tool window here).
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.impl.ExecutionManagerImpl;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import org.jetbrains.concurrency.Promise;

public abstract class AsyncProgramRunner<Settings extends RunnerSettings> implements ProgramRunner<Settings> {
  protected abstract Promise<RunContentDescriptor> execute(ExecutionEnvironment environment, RunProfileState state) throws ExecutionException;

  @Override
  public void execute(ExecutionEnvironment environment) throws ExecutionException {
    RunProfileState state = environment.getRunProfile().getState(environment.getExecutor(), environment);
    if (state != null) execute(environment, state).onSuccess(descriptor -> ExecutionManagerImpl.showRunContent(environment, descriptor))
      .onError(e -> new Notification("Run", "Error running '" + environment.getRunProfile().getName() + "'", e.getMessage(), NotificationType.ERROR)
        .notify(environment.getProject()));
  }
}
