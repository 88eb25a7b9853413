/*
 * The stub of an assignment expression: it passes the command and call data to
 * RPossibleCallStubBase under the ASSIGNMENT_EXPRESSION element type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RAssignmentExpressionStub;

public class RAssignmentExpressionStubImpl extends RPossibleCallStubBase<RAssignmentExpression> implements RAssignmentExpressionStub {
  public RAssignmentExpressionStubImpl(StubElement<?> parent, String command, RubyCallTypeBase.Data<?> callData) {
    // Because the element type is fixed here, callers give only the parent, command and call data.
    super(parent, RubyElementTypes.ASSIGNMENT_EXPRESSION, command, callData);
  }
}
