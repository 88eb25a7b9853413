// Stand-in for the host platform: a usage found in a file, kept as its element.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public class UsageInfo {
  private final PsiElement element;

  public UsageInfo(PsiElement element) {
    this.element = element;
  }

  public PsiElement getElement() {
    return element != null && element.isValid() ? element : null;
  }

  public boolean isValid() {
    return getElement() != null;
  }
}
