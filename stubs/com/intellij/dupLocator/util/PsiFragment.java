// Stand-in for the host platform: a code fragment a duplicates search found, with its cost.
package com.intellij.dupLocator.util;

import com.intellij.psi.PsiElement;

public class PsiFragment {
  private final PsiElement[] myElements;
  private final int myCost;

  public PsiFragment(PsiElement element, int cost) {
    myElements = new PsiElement[]{element};
    myCost = cost;
  }

  public PsiElement[] getElements() {
    return myElements;
  }

  public int getCost() {
    return myCost;
  }
}
