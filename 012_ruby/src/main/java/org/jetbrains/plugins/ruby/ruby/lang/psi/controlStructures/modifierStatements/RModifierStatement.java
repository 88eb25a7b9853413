package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RModifierStatement extends RExpression {
}
