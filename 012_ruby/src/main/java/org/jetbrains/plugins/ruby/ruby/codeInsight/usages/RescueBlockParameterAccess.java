package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import com.intellij.psi.PsiElement;

public interface RescueBlockParameterAccess {
  PsiElement getElement();

}
