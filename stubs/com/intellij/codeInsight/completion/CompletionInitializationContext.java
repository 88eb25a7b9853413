// Stand-in for the host platform: the start of a completion: where it runs and the dummy identifier put at the caret.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public class CompletionInitializationContext {
  public static final OffsetKey IDENTIFIER_END_OFFSET = OffsetKey.create("identifierEnd");

  private final Editor myEditor;
  private final PsiFile myFile;
  private final int myStartOffset;
  private String myDummyIdentifier = CompletionUtil.DUMMY_IDENTIFIER;

  public CompletionInitializationContext(Editor editor, PsiFile file, int startOffset) {
    myEditor = editor;
    myFile = file;
    myStartOffset = startOffset;
  }

  public Editor getEditor() {
    return myEditor;
  }

  public PsiFile getFile() {
    return myFile;
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  public String getDummyIdentifier() {
    return myDummyIdentifier;
  }

  public void setDummyIdentifier(String dummyIdentifier) {
    myDummyIdentifier = dummyIdentifier;
  }
}
