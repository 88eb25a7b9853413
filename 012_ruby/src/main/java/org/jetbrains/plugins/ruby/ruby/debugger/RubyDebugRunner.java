package org.jetbrains.plugins.ruby.ruby.debugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.xdebugger.XDebugSession;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.plugins.ruby.ruby.debugger.attach.RubyDebugSessionBuilder;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyProgramRunner;

/**
 * Runs Ruby configurations under the debug executor; their command-line states then start the
 * program through the debugger gem (see RubyAbstractCommandLineState.isInRubyDebugMode), and a
 * debug session with a RubyDebugProcess connects to it.
 */
public class RubyDebugRunner extends RubyProgramRunner {
  @NonNls public static final String RUBY_DEBUG_RUNNER_ID = "RubyDebugRunner";

  @Override
  @NotNull
  public String getRunnerId() {
    return RUBY_DEBUG_RUNNER_ID;
  }

  @Override
  public boolean canRun(@NotNull String executorId, @NotNull RunProfile profile) {
    // doExecute casts the state of such a profile to RubyAbstractCommandLineState; any other state
    // fails that cast.
    return executorId.equals(DefaultDebugExecutor.EXECUTOR_ID) && profile instanceof AbstractRubyRunConfiguration;
  }

  @Override
  protected void doExecute(@NotNull RunProfileState state,
                           @NotNull ExecutionEnvironment environment,
                           @NotNull AsyncPromise<RunContentDescriptor> result) throws ExecutionException {
    // The builder starts the process; the proxy must exist before its target, and is connected last.
    final RubyDebugSessionBuilder builder = new RubyDebugSessionBuilder((RubyAbstractCommandLineState)state, environment)
      .setRubyDebuggerProxy()
      .setAcceptor()
      .setRubyDebugTarget()
      .connectProxy();
    // Run on the event dispatch thread; an ExecutionException from build is rethrown from
    // doExecute.
    final XDebugSession session = computeOnEdtWithExecutionException(builder::build);
    // Reached only when build succeeds; if it throws, no descriptor is set here.
    result.setResult(session.getRunContentDescriptor());
  }
}
