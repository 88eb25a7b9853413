// Stand-in for the host platform: says which element to re-highlight when a part of a file changes.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

public interface ChangeLocalityDetector {
  PsiElement getChangeHighlightingDirtyScopeFor(PsiElement changedElement);
}
