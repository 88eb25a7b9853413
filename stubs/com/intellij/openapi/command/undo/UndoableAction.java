// Stand-in for the host platform: a change the undo manager can undo and redo.
package com.intellij.openapi.command.undo;

public interface UndoableAction {
  DocumentReference[] getAffectedDocuments();

  boolean isGlobal();
}
