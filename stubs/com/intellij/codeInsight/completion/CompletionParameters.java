// Stand-in for the host platform: where completion was asked for.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/**
 * Keeps the position it is handed, while on the platform the position lies in a copy of the file
 * with the dummy identifier inserted, which nothing here makes.
 */
public class CompletionParameters {
  private final PsiElement myPosition;
  private final PsiFile myOriginalFile;
  private final CompletionType myCompletionType;
  private final int myOffset;
  private final int myInvocationCount;
  private final Editor myEditor;

  public CompletionParameters(PsiElement position, PsiFile originalFile, CompletionType completionType, int offset,
                              int invocationCount, Editor editor) {
    myPosition = position;
    myOriginalFile = originalFile;
    myCompletionType = completionType;
    myOffset = offset;
    myInvocationCount = invocationCount;
    myEditor = editor;
  }

  public PsiElement getPosition() {
    return myPosition;
  }

  /** The element at the completion offset in the file as the user has it, or null. */
  public PsiElement getOriginalPosition() {
    return myOriginalFile == null ? null : myOriginalFile.findElementAt(myOffset);
  }

  public PsiFile getOriginalFile() {
    return myOriginalFile;
  }

  public CompletionType getCompletionType() {
    return myCompletionType;
  }

  public int getOffset() {
    return myOffset;
  }

  public int getInvocationCount() {
    return myInvocationCount;
  }

  public Editor getEditor() {
    return myEditor;
  }
}
