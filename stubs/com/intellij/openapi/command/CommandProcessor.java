// Stand-in for the host platform: runs commands (undoable groups of changes); the current one is the innermost running
// on this thread. Nothing is recorded for undo here.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class CommandProcessor {
  private static final CommandProcessor INSTANCE = new CommandProcessor();
  private final ThreadLocal<String> currentCommandName = new ThreadLocal<>();

  public static CommandProcessor getInstance() {
    return INSTANCE;
  }

  public String getCurrentCommandName() {
    return currentCommandName.get();
  }

  public void executeCommand(Project project, Runnable command, String name, Object groupId) {
    String previous = currentCommandName.get();
    currentCommandName.set(name == null ? "" : name);
    try {
      command.run();
    }
    finally {
      currentCommandName.set(previous);
    }
  }

  /**
   * Always false here; nothing undo-transparent runs.
   */
  public boolean isUndoTransparentActionInProgress() {
    return false;
  }
}
