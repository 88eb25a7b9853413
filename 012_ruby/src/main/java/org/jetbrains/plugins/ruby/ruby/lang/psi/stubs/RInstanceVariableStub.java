package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;

/**
 * Adds a YARD type and a nested name to the name and assignment every variable stub keeps.
 */
public interface RInstanceVariableStub extends RStubElement<RInstanceVariable> {
  String getName();

  /**
   * Returned as the stub was given it.
   */
  SymbolicExpression getAssignedSymbolicExpression();

  /** The type the variable's YARD documentation gives it. */
  SerializableType getYardType();

  /** The name below the namespace the variable is declared in. */
  FQN getFQNWithNesting();
}
