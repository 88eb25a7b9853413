// Stand-in for the host platform: a documentation comment.
package com.intellij.psi;

public interface PsiDocCommentBase extends PsiComment {
  PsiElement getOwner();
}
