// Stand-in for the host platform: a language's "Surround With" support: which elements a selection covers and the surrounders for them.
package com.intellij.lang.surroundWith;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public interface SurroundDescriptor {
  PsiElement[] getElementsToSurround(PsiFile file, int startOffset, int endOffset);

  Surrounder[] getSurrounders();

  boolean isExclusive();
}
