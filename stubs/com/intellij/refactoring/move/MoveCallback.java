// Stand-in for the host platform: told when a move refactoring has finished.
package com.intellij.refactoring.move;

public interface MoveCallback {
  void refactoringCompleted();
}
