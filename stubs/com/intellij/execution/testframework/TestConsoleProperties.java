// Stand-in for the host platform: what a test console shows: the run configuration, its project and executor.
package com.intellij.execution.testframework;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.project.Project;

public abstract class TestConsoleProperties {
  private final Project myProject;
  private final Executor myExecutor;

  protected TestConsoleProperties(Project project, Executor executor) {
    myProject = project;
    myExecutor = executor;
  }

  public Project getProject() {
    return myProject;
  }

  public Executor getExecutor() {
    return myExecutor;
  }

  public abstract RunProfile getConfiguration();
}
