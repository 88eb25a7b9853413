// Stand-in for the host platform: puts together one run: the profile, the executor and the first registered runner that can run it.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.project.Project;

/**
 * Builds an environment from a project, executor and profile, or from settings whose configuration
 * gives both; build picks the first registered runner that can run it, throwing when none can.
 */
public final class ExecutionEnvironmentBuilder {
  private final Project myProject;
  private final Executor myExecutor;
  private final RunProfile myRunProfile;
  private final RunnerAndConfigurationSettings mySettings;

  private ExecutionEnvironmentBuilder(Project project, Executor executor, RunProfile runProfile, RunnerAndConfigurationSettings settings) {
    myProject = project;
    myExecutor = executor;
    myRunProfile = runProfile;
    mySettings = settings;
  }

  public static ExecutionEnvironmentBuilder create(Project project, Executor executor, RunProfile runProfile) {
    return new ExecutionEnvironmentBuilder(project, executor, runProfile, null);
  }

  public static ExecutionEnvironmentBuilder create(Executor executor, RunnerAndConfigurationSettings settings) {
    return new ExecutionEnvironmentBuilder(settings.getConfiguration().getProject(), executor, settings.getConfiguration(), settings);
  }

  public ExecutionEnvironment build() throws ExecutionException {
    ProgramRunner<?> runner = ProgramRunner.getRunner(myExecutor.getId(), myRunProfile);
    if (runner == null) throw new ExecutionException("No runner for " + myRunProfile.getName() + " with " + myExecutor.getId());
    return mySettings != null
           ? new ExecutionEnvironment(myExecutor, runner, mySettings, myProject)
           : new ExecutionEnvironment(myRunProfile, myExecutor, myProject, runner);
  }

  public ExecutionEnvironment build(ProgramRunner.Callback callback) throws ExecutionException {
    ExecutionEnvironment environment = build();
    environment.setCallback(callback);
    return environment;
  }

  public void buildAndExecute() throws ExecutionException {
    ExecutionEnvironment environment = build();
    environment.getRunner().execute(environment);
  }
}
