// Stand-in for the host platform: runs commands (undoable groups of changes). No command runs here, so none is current.
package com.intellij.openapi.command;

public class CommandProcessor {
  private static final CommandProcessor INSTANCE = new CommandProcessor();

  public static CommandProcessor getInstance() {
    return INSTANCE;
  }

  public String getCurrentCommandName() {
    return null;
  }

  public boolean isUndoTransparentActionInProgress() {
    return false;
  }
}
