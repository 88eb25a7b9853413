package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RSymbol extends RExpression {
  String getValue();

  PsiElement getContent();
}
