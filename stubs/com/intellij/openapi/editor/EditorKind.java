// Stand-in for the host platform: what an editor is for.
package com.intellij.openapi.editor;

public enum EditorKind {
  UNTYPED, MAIN_EDITOR, DIFF, CONSOLE, PREVIEW
}
