package org.jetbrains.plugins.ruby.ruby.lang.psi.iterators;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RBlockCall extends RExpression {
}
