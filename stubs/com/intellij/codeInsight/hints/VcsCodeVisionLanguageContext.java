// Stand-in for the host platform: a language's part of the VCS author code vision (which elements get the hint).
package com.intellij.codeInsight.hints;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import java.awt.event.MouseEvent;

public interface VcsCodeVisionLanguageContext {
  boolean isAccepted(PsiElement element);

  void handleClick(MouseEvent mouseEvent, Editor editor, PsiElement element);
}
