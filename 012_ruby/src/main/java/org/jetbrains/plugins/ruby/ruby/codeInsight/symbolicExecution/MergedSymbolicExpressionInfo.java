/*
 * Holds three expressions fixed at construction: the value one side of a join had, the value the
 * other side had, and the expression that stands for both after the join;
 * SymbolicContextComponent.processNewMergedSymbolicExpressions receives a collection of them.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;

/**
 * A merged expression made when two memories are joined, with the value each side had.
 */
public final class MergedSymbolicExpressionInfo {
  private final SymbolicExpression myLeft;
  private final SymbolicExpression myRight;
  private final SymbolicExpression myJoint;

  public MergedSymbolicExpressionInfo(SymbolicExpression left, SymbolicExpression right, SymbolicExpression joint) {
    myLeft = left;
    myRight = right;
    myJoint = joint;
  }

  public SymbolicExpression getLeft() {
    return myLeft;
  }

  public SymbolicExpression getRight() {
    return myRight;
  }

  public SymbolicExpression getJoint() {
    return myJoint;
  }
}
