// Stand-in for the host platform: an occurrence of a searched word: the leaf it starts in, within a scope element.
package com.intellij.model.search;

import com.intellij.psi.PsiElement;

public final class LeafOccurrence {
  private final PsiElement myScope;
  private final PsiElement myStart;
  private final int myOffsetInStart;

  public LeafOccurrence(PsiElement scope, PsiElement start, int offsetInStart) {
    myScope = scope;
    myStart = start;
    myOffsetInStart = offsetInStart;
  }

  public PsiElement getStart() {
    return myStart;
  }

  public int getOffsetInStart() {
    return myOffsetInStart;
  }
}
