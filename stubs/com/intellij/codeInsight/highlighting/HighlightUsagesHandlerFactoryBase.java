// Stand-in for the host platform: makes the usage highlighter for the element at the caret, if it has one.
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class HighlightUsagesHandlerFactoryBase {
  public abstract HighlightUsagesHandlerBase<?> createHighlightUsagesHandler(Editor editor, PsiFile file, PsiElement target);
}
