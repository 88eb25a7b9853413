// Stand-in for the host platform: the fix that gives the file of the context a new name in the same directory.
package com.intellij.codeInsight.daemon.impl.quickfix;

import com.intellij.modcommand.ActionContext;
import com.intellij.modcommand.ModCommand;
import com.intellij.modcommand.ModCommandAction;
import com.intellij.modcommand.ModMoveFile;

public final class RenameFileModCommand implements ModCommandAction {
  private final String myNewName;

  public RenameFileModCommand(String newName) {
    myNewName = newName;
  }

  @Override
  public String getFamilyName() {
    return "Rename file";
  }

  /** The context's file moved to the new name beside it. */
  @Override
  public ModCommand perform(ActionContext context) {
    return new ModMoveFile(context.file(), myNewName);
  }
}
