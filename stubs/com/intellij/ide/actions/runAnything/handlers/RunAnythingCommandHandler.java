// Stand-in for the host platform: how a command typed into Run Anything is run (the handler that matches it).
package com.intellij.ide.actions.runAnything.handlers;

import com.intellij.openapi.project.Project;

public abstract class RunAnythingCommandHandler {
  public abstract boolean isMatched(Project project, String commandLine);
}
