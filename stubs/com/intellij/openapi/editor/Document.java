// Stand-in for the host platform: the text of a file being edited.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.UserDataHolder;

public interface Document extends UserDataHolder {
  CharSequence getCharsSequence();

  default String getText() {
    return getCharsSequence().toString();
  }

  default String getText(com.intellij.openapi.util.TextRange range) {
    return getCharsSequence().subSequence(range.getStartOffset(), range.getEndOffset()).toString();
  }

  default int getTextLength() {
    return getCharsSequence().length();
  }

  int getLineCount();

  int getLineStartOffset(int line);

  int getLineEndOffset(int line);

  int getLineNumber(int offset);

  void insertString(int offset, CharSequence s);

  void replaceString(int startOffset, int endOffset, CharSequence s);

  void deleteString(int startOffset, int endOffset);

  default void setText(CharSequence text) {
    replaceString(0, getTextLength(), text);
  }

  void addDocumentListener(DocumentListener listener);
}
