package org.jetbrains.plugins.ruby.ruby.lang.psi.references;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RReference extends RExpression {
}
