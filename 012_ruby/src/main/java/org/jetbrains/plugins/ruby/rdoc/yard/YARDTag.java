package org.jetbrains.plugins.ruby.rdoc.yard;

import com.intellij.psi.PsiElement;

/** A tag of a YARD documentation comment ({@code @param}, {@code @return}, {@code @!method}, ...). */
public interface YARDTag {
  /** The tag's text in its comments, from the {@code @} to its last line. */
  PsiElement getPsiElement();
}
