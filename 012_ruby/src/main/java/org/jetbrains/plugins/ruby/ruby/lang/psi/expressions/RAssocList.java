package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

public interface RAssocList extends RExpression {
}
