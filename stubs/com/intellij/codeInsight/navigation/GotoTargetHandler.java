// Stand-in for the host platform: the go-to-related-element handler and the targets it found for a source element.
package com.intellij.codeInsight.navigation;

import com.intellij.psi.PsiElement;

public abstract class GotoTargetHandler {
  public static class GotoData {
    public final PsiElement source;
    public final PsiElement[] targets;

    public GotoData(PsiElement source, PsiElement[] targets) {
      this.source = source;
      this.targets = targets;
    }
  }
}
