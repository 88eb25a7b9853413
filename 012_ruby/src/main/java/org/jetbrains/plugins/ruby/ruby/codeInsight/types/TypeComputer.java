package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * Computes the type of an expression; the type inference context keeps one per thread.
 */
@FunctionalInterface
public interface TypeComputer {
  @NotNull
  RType computeType(@NotNull RExpression expression);

  /** Asks the holder's computer for expressions inside the holder and the outer computer for all others. */
  static @NotNull TypeComputer createTypeComputerWithContext(@NotNull ControlFlowHolder holder,
                                                             @NotNull TypeComputer outer,
                                                             @NotNull TypeComputer inHolder) {
    // The holder is compared by identity, so only expressions whose own holder is this exact
    // object go to inHolder. Expressions in any other holder, or in none, go to outer.
    return expression -> TypeInferenceContext.getControlFlowHolder(expression) == holder
                         ? inHolder.computeType(expression)
                         : outer.computeType(expression);
  }
}
