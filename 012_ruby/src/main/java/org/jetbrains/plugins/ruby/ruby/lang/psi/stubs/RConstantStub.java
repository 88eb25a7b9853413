package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/**
 * The constant's written name, what it is assigned and that name below the enclosing namespace.
 */
public interface RConstantStub extends RStubElement<RConstant> {
  /** The constant's name as written ({@code A::B}). */
  FQN getFQN();

  /** The last segment of the name. */
  String getName();

  /**
   * Returned as RConstantStubImpl was given it.
   */
  SymbolicExpression getAssignedSymbolicExpression();

  /** The name below the namespace the constant is declared in. */
  FQN getFQNWithNesting();
}
