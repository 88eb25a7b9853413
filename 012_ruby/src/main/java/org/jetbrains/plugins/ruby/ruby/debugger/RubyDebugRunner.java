package org.jetbrains.plugins.ruby.ruby.debugger;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.executors.DefaultDebugExecutor;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyProgramRunner;

/**
 * Runs Ruby configurations under the debug executor; their command-line states then start the
 * program through the debugger gem (see RubyAbstractCommandLineState.isInRubyDebugMode).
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
    return executorId.equals(DefaultDebugExecutor.EXECUTOR_ID) && profile instanceof AbstractRubyRunConfiguration;
  }
}
