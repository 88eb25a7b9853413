// Stand-in for the host platform: one caret of an editor.
package com.intellij.openapi.editor;

public interface Caret {
  int getOffset();

  void moveToOffset(int offset);
}
