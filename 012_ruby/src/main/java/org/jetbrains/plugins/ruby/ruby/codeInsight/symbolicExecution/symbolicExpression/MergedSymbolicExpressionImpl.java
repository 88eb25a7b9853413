package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MergedSymbolicExpressionImpl extends MergedSymbolicExpression {
  private final IdSupplier myId;
  private final List<SymbolicExpression> myComponents;

  private MergedSymbolicExpressionImpl(@NotNull IdSupplier id, @NotNull List<SymbolicExpression> components) {
    myId = id;
    myComponents = components;
  }

  @NotNull
  public static MergedSymbolicExpressionImpl from(@NotNull IdSupplier id, @NotNull SymbolicExpression first, @NotNull SymbolicExpression second) {
    return new MergedSymbolicExpressionImpl(id, List.of(first, second));
  }

  @NotNull
  public static MergedSymbolicExpressionImpl fromList(@NotNull IdSupplier id, @NotNull List<? extends SymbolicExpression> components) {
    return new MergedSymbolicExpressionImpl(id, Collections.unmodifiableList(new ArrayList<>(components)));
  }

  @Override
  public List<SymbolicExpression> getComponents() {
    return myComponents;
  }

  public static class MergedSymbolicExpressionSerializationHelper {
  }
}
