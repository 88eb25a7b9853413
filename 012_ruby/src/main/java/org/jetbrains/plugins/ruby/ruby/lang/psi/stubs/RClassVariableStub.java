package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;

/**
 * A class variable's stub: its name, what it is assigned and its name below the enclosing
 * namespace.
 */
public interface RClassVariableStub extends RStubElement<RClassVariable> {
  /**
   * The name alone; getFQNWithNesting adds the namespace around it.
   */
  String getName();

  /** What the variable is assigned, as the summary service worked it out. */
  SymbolicExpression getAssignedSymbolicExpression();

  /** The name below the namespace the variable is declared in. */
  FQN getFQNWithNesting();
}
