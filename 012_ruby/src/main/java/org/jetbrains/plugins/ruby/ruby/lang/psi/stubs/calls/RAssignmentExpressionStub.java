/*
 * The possible-call stub of an assignment expression, adding nothing to RPossibleCallStub.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;

public interface RAssignmentExpressionStub extends RPossibleCallStub<RAssignmentExpression> {
}
