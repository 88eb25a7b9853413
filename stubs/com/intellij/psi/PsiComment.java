// Stand-in for the host platform: a comment in a file.
package com.intellij.psi;

import com.intellij.model.psi.PsiExternalReferenceHost;
import com.intellij.psi.tree.IElementType;

public interface PsiComment extends PsiElement, PsiExternalReferenceHost {
  IElementType getTokenType();
}
