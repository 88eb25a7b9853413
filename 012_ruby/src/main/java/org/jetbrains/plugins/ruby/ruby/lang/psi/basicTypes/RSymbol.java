package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * A symbol literal. Other tools can attach external references to it.
 */
public interface RSymbol extends RExpression, com.intellij.model.psi.PsiExternalReferenceHost {
  String getValue();

  /** What follows the colon: a name, or a string literal for {@code :"..."}. */
  RPsiElement getContent();

  /** Puts the given name after the colon. */
  com.intellij.psi.PsiElement setName(String name);
}
