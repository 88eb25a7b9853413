package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RPseudoConstant extends RExpression {
}
