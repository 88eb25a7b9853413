package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders;

import com.intellij.psi.PsiElement;

public abstract class RContainerBase {
  /** The element holding the container's name. */
  public abstract PsiElement getNameElement();
}
