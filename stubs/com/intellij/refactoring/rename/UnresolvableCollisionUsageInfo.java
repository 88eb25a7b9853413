// Stand-in for the host platform: a usage that renaming cannot keep pointing at the renamed element.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;

public abstract class UnresolvableCollisionUsageInfo extends UsageInfo {
  public UnresolvableCollisionUsageInfo(PsiElement element, PsiElement referencedElement) {
    // referencedElement is dropped here; the platform keeps it.
    super(element);
  }

  /** What the conflict dialog says about this usage. */
  public abstract String getDescription();
}
