// Stand-in for the host platform: a comment token, which other languages can be injected into.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiLanguageInjectionHost;

public abstract class PsiCommentImpl implements LeafPsiElement, PsiComment, PsiLanguageInjectionHost {
  @Override
  public boolean isValidHost() {
    return true;
  }
}
