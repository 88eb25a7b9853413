package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RPossibleCallImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RAssignmentExpressionStub;

/** An assignment that calls a setter ({@code a.b = 1}), read from its stub; both sides stand in the tree. */
public class RAssignmentExpressionImpl extends RPossibleCallImpl implements RAssignmentExpression {
  public RAssignmentExpressionImpl(RAssignmentExpressionStub stub) {
    super(stub);
  }

  @Override
  public RPsiElement getObject() {
    // Always null: this element keeps neither side, so callers must expect null for the object,
    // the value and the operator.
    return null;
  }

  @Override
  public RPsiElement getValue() {
    return null;
  }

  @Override
  public IElementType getOperationType() {
    return null;
  }
}
