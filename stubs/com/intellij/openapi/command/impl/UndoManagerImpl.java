// Stand-in for the host platform: the undo manager of a project. Nothing is undone here, so no undo or redo runs.
package com.intellij.openapi.command.impl;

import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.project.Project;

public class UndoManagerImpl extends UndoManager {
  protected final Project project;

  public UndoManagerImpl(Project project) {
    this.project = project;
  }

  @Override
  public boolean isUndoInProgress() {
    return false;
  }

  @Override
  public boolean isRedoInProgress() {
    return false;
  }
}
