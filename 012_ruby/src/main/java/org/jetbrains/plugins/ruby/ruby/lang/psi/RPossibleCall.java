package org.jetbrains.plugins.ruby.ruby.lang.psi;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RPossibleCall extends RExpression {
}
