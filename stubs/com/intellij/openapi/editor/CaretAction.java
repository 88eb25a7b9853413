// Stand-in for the host platform: an action run at a caret.
package com.intellij.openapi.editor;

@FunctionalInterface
public interface CaretAction {
  void perform(Caret caret);
}
