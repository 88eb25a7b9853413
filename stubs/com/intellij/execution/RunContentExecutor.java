// Stand-in for the host platform: runs a process and shows its output in a console of the Run tool window; with no
// tool window here, the process is only started.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;

public class RunContentExecutor {
  private final Project myProject;
  private final ProcessHandler myProcess;
  private String myTitle = "Run";

  public RunContentExecutor(Project project, ProcessHandler process) {
    myProject = project;
    myProcess = process;
  }

  public RunContentExecutor withTitle(String title) {
    myTitle = title;
    return this;
  }

  public void run() {
    myProcess.startNotify();
  }
}
