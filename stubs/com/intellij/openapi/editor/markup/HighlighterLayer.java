// Stand-in for the host platform: the layers highlighters are drawn on.
package com.intellij.openapi.editor.markup;

public interface HighlighterLayer {
  int SYNTAX = 1000;
}
