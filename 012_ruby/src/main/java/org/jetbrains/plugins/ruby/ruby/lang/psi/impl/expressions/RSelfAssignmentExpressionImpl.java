/*
 * Declares an abstract base adding no members to the self-assignment interface.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;

public abstract class RSelfAssignmentExpressionImpl implements RSelfAssignmentExpression {
}
