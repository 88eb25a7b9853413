package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import java.util.function.Function;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.IdSupplier;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;

/**
 * Makes the symbolic expressions of one control flow holder and numbers them.
 */
public interface SymbolicExpressionProvider {
  SymbolicExpression readAtEntryPoint(String localVariableName);

  SymbolicExpression getNilSymbolicExpression();

  SymbolicExpression createExpression(Function<? super IdSupplier, ? extends SymbolicExpression> factory);
}
