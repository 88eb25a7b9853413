package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RHeredocId extends RExpression {
}
