package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import org.jetbrains.annotations.NotNull;

public class DestructedInAssignmentSymbolicExpressionImpl extends DestructedInAssignmentSymbolicExpression {
  private final IdSupplier myId;
  private final SymbolicExpression mySymbolicExpression;
  private final int myIndex;

  public DestructedInAssignmentSymbolicExpressionImpl(@NotNull IdSupplier id, @NotNull SymbolicExpression symbolicExpression, int index) {
    myId = id;
    mySymbolicExpression = symbolicExpression;
    myIndex = index;
  }

  @Override
  public SymbolicExpression getRhs() {
    return mySymbolicExpression;
  }

  @Override
  public int getLhsIndex() {
    return myIndex;
  }

  public static class DestructedInAssignmentSymbolicExpressionSerializationHelper {
  }
}
