// Stand-in for the host platform: splits a text into highlighted tokens.
package com.intellij.openapi.editor.highlighter;

public interface EditorHighlighter {
  void setText(CharSequence text);

  /** The tokens from the one holding the offset on. */
  HighlighterIterator createIterator(int startOffset);
}
