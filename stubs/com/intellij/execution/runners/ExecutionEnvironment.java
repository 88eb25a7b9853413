// Stand-in for the host platform: one run: its project, executor, runner and run profile.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Bundles one run's executor, runner, run profile, optional settings and project, with mutable
 * runner settings, content to reuse and callback; each instance takes the next id from a shared
 * static counter, so ids rise from 1 in creation order.
 */
public class ExecutionEnvironment extends UserDataHolderBase {
  private static final AtomicLong ourExecutionIds = new AtomicLong();

  private final Executor myExecutor;
  private final ProgramRunner<?> myRunner;
  private final RunProfile myRunProfile;
  private final Project myProject;
  private final RunnerAndConfigurationSettings mySettings;
  private final long myExecutionId = ourExecutionIds.incrementAndGet();
  private RunContentDescriptor myContentToReuse;
  private RunnerSettings myRunnerSettings;

  public ExecutionEnvironment(Executor executor, ProgramRunner<?> runner, RunnerAndConfigurationSettings settings, Project project) {
    this(executor, runner, settings == null ? null : settings.getConfiguration(), settings, project);
  }

  public ExecutionEnvironment(RunProfile runProfile, Executor executor, Project project, ProgramRunner<?> runner) {
    this(executor, runner, runProfile, null, project);
  }

  private ExecutionEnvironment(Executor executor, ProgramRunner<?> runner, RunProfile runProfile,
                               RunnerAndConfigurationSettings settings, Project project) {
    myExecutor = executor;
    myRunner = runner;
    myRunProfile = runProfile;
    mySettings = settings;
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  public Executor getExecutor() {
    return myExecutor;
  }

  public ProgramRunner<?> getRunner() {
    return myRunner;
  }

  public RunProfile getRunProfile() {
    return myRunProfile;
  }

  public RunnerAndConfigurationSettings getRunnerAndConfigurationSettings() {
    return mySettings;
  }

  public RunnerSettings getRunnerSettings() {
    return myRunnerSettings;
  }

  public void setRunnerSettings(RunnerSettings runnerSettings) {
    myRunnerSettings = runnerSettings;
  }

  public RunContentDescriptor getContentToReuse() {
    return myContentToReuse;
  }

  public void setContentToReuse(RunContentDescriptor contentToReuse) {
    myContentToReuse = contentToReuse;
  }

  public long getExecutionId() {
    return myExecutionId;
  }


  private ProgramRunner.Callback myCallback;

  public ProgramRunner.Callback getCallback() {
    return myCallback;
  }

  public void setCallback(ProgramRunner.Callback callback) {
    myCallback = callback;
  }
}
