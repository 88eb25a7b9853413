// Stand-in for the host platform: the kinds of undoable action the undo manager records.
package com.intellij.openapi.command.impl;

public enum UndoableActionType {
  START_MARK, FINISH_MARK, GLOBAL, OTHER
}
