package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The trailing form, as in stmt if cond; the command comes before the keyword in the source.
 */
public interface RModifierStatement extends RExpression {

  PsiElement getModifierKeyword();

  /** The condition after the modifier keyword. */
  RCondition getCondition();

  /** The statement the modifier applies to. */
  RPsiElement getCommand();
}
