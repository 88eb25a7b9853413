// Stand-in for the host platform: runs a process and shows its output in a console of the Run tool window (no tool
// window here: the run content is kept with the project's, as other runs' are).
package com.intellij.execution;

import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.impl.ExecutionManagerImpl;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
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
    ConsoleView console = TextConsoleBuilderFactory.getInstance().createBuilder(myProject).getConsole();
    console.attachToProcess(myProcess);
    ExecutionManagerImpl.showRunContent(myProject, new RunContentDescriptor(console, myProcess, console.getComponent(), myTitle));
  }
}
