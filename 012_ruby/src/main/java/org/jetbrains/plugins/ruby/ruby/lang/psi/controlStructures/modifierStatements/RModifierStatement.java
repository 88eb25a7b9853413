package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import com.intellij.psi.PsiElement;

public interface RModifierStatement extends RExpression {

  PsiElement getModifierKeyword();
}
