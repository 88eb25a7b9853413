// Stand-in for the host platform: runs a run configuration with the first program runner that accepts it.
package com.intellij.execution;

import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.diagnostic.Logger;

public final class ProgramRunnerUtil {
  private static final Logger LOG = Logger.getInstance(ProgramRunnerUtil.class);

  private ProgramRunnerUtil() {
  }

  public static void executeConfiguration(RunnerAndConfigurationSettings settings, Executor executor) {
    ProgramRunner<?> runner = ProgramRunner.getRunner(executor.getId(), settings.getConfiguration());
    if (runner == null) {
      LOG.warn("No runner for " + settings.getName() + " and executor " + executor.getId());
      return;
    }
    try {
      runner.execute(new ExecutionEnvironment(executor, runner, settings, settings.getConfiguration().getProject()));
    }
    catch (ExecutionException e) {
      // A failed start is only logged here; the platform reports the error to the user.
      LOG.warn(e);
    }
  }
}
