// Stand-in for the host platform: where a chosen completion item goes: the editor, the file and the offsets of the
// inserted text.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class InsertionContext {
  private final Editor myEditor;
  private final PsiFile myFile;
  private final int myStartOffset;
  private int myTailOffset;
  private final char myCompletionChar;
  private boolean myAddCompletionChar = true;
  private final OffsetMap myOffsetMap = new OffsetMap();

  public InsertionContext(Editor editor, PsiFile file, int startOffset, int tailOffset) {
    myEditor = editor;
    myFile = file;
    myStartOffset = startOffset;
    myTailOffset = tailOffset;
    myCompletionChar = 0;
    myOffsetMap.addOffset(CompletionInitializationContext.IDENTIFIER_END_OFFSET, tailOffset);
  }

  public InsertionContext(Editor editor, PsiFile file, char completionChar, int startOffset, int tailOffset) {
    myEditor = editor;
    myFile = file;
    myCompletionChar = completionChar;
    myStartOffset = startOffset;
    myTailOffset = tailOffset;
    myOffsetMap.addOffset(CompletionInitializationContext.IDENTIFIER_END_OFFSET, tailOffset);
  }

  /** The character that finished the completion (0 when none did). */
  public char getCompletionChar() {
    return myCompletionChar;
  }

  public boolean shouldAddCompletionChar() {
    return myAddCompletionChar;
  }

  public void setAddCompletionChar(boolean addCompletionChar) {
    myAddCompletionChar = addCompletionChar;
  }

  public Editor getEditor() {
    return myEditor;
  }

  public com.intellij.openapi.editor.Document getDocument() {
    return myEditor.getDocument();
  }

  public PsiFile getFile() {
    return myFile;
  }

  public Project getProject() {
    return myFile.getProject();
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  /** Named offsets; the identifier ends at the tail of the inserted item. */
  public OffsetMap getOffsetMap() {
    return myOffsetMap;
  }

  /**
   * A fixed number in this stub; in IntelliJ it moves with later edits to the document.
   */
  public int getTailOffset() {
    return myTailOffset;
  }

  /** Brings the file's elements up to date with the edited text; there is no parser here, so nothing changes. */
  public void commitDocument() {
  }
}
