// Stand-in for the host platform: tells whether an inspection is suppressed at an element, and how to suppress it.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface InspectionSuppressor {
  boolean isSuppressedFor(PsiElement element, String toolId);

  SuppressQuickFix[] getSuppressActions(PsiElement element, String toolId);
}
