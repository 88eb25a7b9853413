/*
 * Runs Ruby run configurations without blocking the caller. execute saves all open documents,
 * hands the start-up to a pooled IO thread and returns a promise at once. doExecute starts the
 * process through the run profile state, then builds the run content on the event dispatch thread;
 * the resulting descriptor completes the promise. An ExecutionException thrown while starting
 * completes the promise with an error instead. computeOnEdtWithExecutionException lets background
 * code compute a value on the event dispatch thread and still receive that thread's
 * ExecutionException.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.codeWithMe.ClientId;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.AsyncProgramRunner;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.RunContentBuilder;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.concurrency.AppJavaExecutorUtil;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

public class RubyProgramRunner extends AsyncProgramRunner<RunnerSettings> {
  @NonNls
  public static final String RUBY_RUNNER_ID = "RubyProgramRunner";
  @NonNls protected static final String RUBY_COVERAGE_RUNNER_ID = "RubyCover";

  @NotNull
  @Override
  protected final Promise<RunContentDescriptor> execute(@NotNull ExecutionEnvironment environment,
                                                        @NotNull RunProfileState state) throws ExecutionException {
    // Saving first means the started process reads the editor's current text from disk rather than
    // stale file contents.
    FileDocumentManager.getInstance().saveAllDocuments();
    AsyncPromise<RunContentDescriptor> result = new AsyncPromise();
    // The work runs on a pooled IO thread so process start-up does not block the UI.
    // ClientId.decorateRunnable carries the current client identity over to that thread.
    AppJavaExecutorUtil.executeOnPooledIoThread(ClientId.decorateRunnable(() -> {
      try {
        doExecute(state, environment, result);
      }
      catch (ExecutionException e) {
        result.setError(e);
      }
    }));
    return result;
  }

  /**
   * Runs on the pooled thread and must complete the promise itself, either with a descriptor or
   * with null.
   */
  protected void doExecute(@NotNull RunProfileState state,
                           @NotNull ExecutionEnvironment environment,
                           @NotNull AsyncPromise<RunContentDescriptor> result) throws ExecutionException {
    ExecutionResult executionResult = state.execute(environment.getExecutor(), this);
    // A null execution result means there is nothing to display, so the promise resolves with a
    // null descriptor instead of failing.
    if (executionResult == null) {
      result.setResult(null);
    }
    else {
      // Run content is UI and is built on the event dispatch thread. ModalityState.any() lets it
      // run even while a modal dialog is open.
      ApplicationManager.getApplication().invokeLater(() -> {
        result.setResult(new RunContentBuilder(executionResult, environment).showRunContent(environment.getContentToReuse()));
      }, ModalityState.any());
    }
  }

  @Override
  @NotNull
  public String getRunnerId() {
    return RUBY_RUNNER_ID;
  }


  public boolean preloaderAllowed() {
    return true;
  }

  public boolean isExplicitSpringAllowed() {
    return true;
  }


  public boolean canRun(@NotNull final String executorId, @NotNull final RunProfile profile) {
    // Only the default Run executor is accepted, and only for AbstractRubyRunConfiguration
    // profiles. For example, a debug executor id or a non-Ruby profile returns false.
    return executorId.equals(DefaultRunExecutor.EXECUTOR_ID) && (profile instanceof AbstractRubyRunConfiguration);
  }

  /**
   * Blocks the caller until the computable has run on the event dispatch thread. The Runnable
   * passed to invokeAndWait cannot throw a checked exception, so any ExecutionException is stored
   * in a Ref and rethrown here in the calling thread. If the computable returns null, the method
   * returns null.
   */
  public static <Result> Result computeOnEdtWithExecutionException(final ThrowableComputable<Result, ? extends ExecutionException> computable)
    throws ExecutionException {
    final Ref<Result> ref = Ref.create();
    final Ref<ExecutionException> exceptionRef = Ref.create();
    final Application application = ApplicationManager.getApplication();
    application.invokeAndWait(() -> {
      try {
        ref.set(computable.compute());
      }
      catch (ExecutionException e) {
        exceptionRef.set(e);
      }
    }, ModalityState.any());
    if (!exceptionRef.isNull()) {
      throw exceptionRef.get();
    }
    return ref.get();
  }
}
