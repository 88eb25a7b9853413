// Stand-in for the host platform: the ids of the platform's actions.
package com.intellij.openapi.actionSystem;

public interface IdeActions {
  String ACTION_EDITOR_ENTER = "EditorEnter";
  String ACTION_EDITOR_TAB = "EditorTab";
  String ACTION_EDITOR_BACKSPACE = "EditorBackSpace";
  String ACTION_GOTO_IMPLEMENTATION = "GotoImplementation";
}
