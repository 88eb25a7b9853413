// Stand-in for the host platform: what a refactoring's usages view shows as its header and counts.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public interface UsageViewDescriptor {
  PsiElement[] getElements();

  String getProcessedElementsHeader();

  default String getCodeReferencesText(int usagesCount, int filesCount) {
    return UsageViewBundle.getReferencesString(usagesCount, filesCount);
  }
}
