// Stand-in for the host platform: a find-usages target that is a PSI element.
package com.intellij.usages;

import com.intellij.psi.PsiElement;

public interface PsiElementUsageTarget extends UsageTarget {
  PsiElement getElement();
}
