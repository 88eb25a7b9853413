/*
 * Supertype of the while, until and for loops, giving each a body.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RLoopStatement extends RExpression {
  /** The statements repeated by the loop. */
  default RCompoundStatement getLoopBody() {
    // Returns the first direct RCompoundStatement child, or null if there is none; grandchildren
    // are not searched.
    return PsiTreeUtil.getChildOfType(this, RCompoundStatement.class);
  }
}
