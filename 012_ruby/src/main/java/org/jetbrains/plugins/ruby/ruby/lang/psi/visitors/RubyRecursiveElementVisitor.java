package org.jetbrains.plugins.ruby.ruby.lang.psi.visitors;

import com.intellij.psi.PsiElement;

/**
 * Visits an element and everything under it.
 */
public abstract class RubyRecursiveElementVisitor extends RubyElementVisitor {
  @Override
  public void visitElement(PsiElement element) {
    // Every visit that is not overridden ends here. An override that skips super therefore stops
    // the descent below that element.
    element.acceptChildren(this);
  }
}
