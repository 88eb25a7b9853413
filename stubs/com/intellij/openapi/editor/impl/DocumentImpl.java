// Stand-in for the host platform: a document over a text held in memory, with its line starts.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the text as one string and rebuilds the line-start list from scratch on every change,
 * telling listeners before and after.
 */
public class DocumentImpl extends UserDataHolderBase implements Document {
  private String text;
  private final List<Integer> lineStarts = new ArrayList<>();
  private final List<DocumentListener> listeners = new CopyOnWriteArrayList<>();
  private boolean readOnly;

  /**
   * The thread flag is ignored in this stub; the platform uses it to relax its thread checks.
   */
  public DocumentImpl(CharSequence text, boolean forUseInNonAWTThread) {
    resetText(text);
  }

  private void resetText(CharSequence text) {
    this.text = text.toString();
    lineStarts.clear();
    lineStarts.add(0);
    for (int i = 0; i < this.text.length(); i++) {
      if (this.text.charAt(i) == '\n') lineStarts.add(i + 1);
    }
  }

  @Override
  public void insertString(int offset, CharSequence s) {
    replaceString(offset, offset, s);
  }

  @Override
  public void replaceString(int startOffset, int endOffset, CharSequence s) {
    // Only the read-only flag is checked here; unlike the platform, no write action is required.
    if (readOnly) throw new IllegalStateException("The document is read-only");
    DocumentEvent event = new DocumentEvent(this, startOffset, text.substring(startOffset, endOffset), s);
    for (DocumentListener listener : listeners) listener.beforeDocumentChange(event);
    resetText(text.substring(0, startOffset) + s + text.substring(endOffset));
    for (DocumentListener listener : listeners) listener.documentChanged(event);
  }

  @Override
  public void addDocumentListener(DocumentListener listener) {
    listeners.add(listener);
  }

  @Override
  public void deleteString(int startOffset, int endOffset) {
    replaceString(startOffset, endOffset, "");
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public boolean isWritable() {
    return !readOnly;
  }

  @Override
  public CharSequence getCharsSequence() {
    return text;
  }

  @Override
  public int getLineCount() {
    return lineStarts.size();
  }

  @Override
  public int getLineStartOffset(int line) {
    return lineStarts.get(line);
  }

  /** The end of the line, before its line break. */
  @Override
  public int getLineEndOffset(int line) {
    return line + 1 < lineStarts.size() ? lineStarts.get(line + 1) - 1 : text.length();
  }

  @Override
  public int getLineNumber(int offset) {
    int line = 0;
    while (line + 1 < lineStarts.size() && lineStarts.get(line + 1) <= offset) line++;
    return line;
  }
}
