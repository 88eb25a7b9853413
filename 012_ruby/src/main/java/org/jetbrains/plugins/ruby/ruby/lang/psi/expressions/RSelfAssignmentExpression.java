package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import com.intellij.psi.tree.IElementType;

public interface RSelfAssignmentExpression extends RAssignmentExpression {

  IElementType getOperationType();
}
