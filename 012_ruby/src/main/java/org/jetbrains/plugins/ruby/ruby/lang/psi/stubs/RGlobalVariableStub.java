/*
 * The stub data of a global variable: its name and the symbolic expression it is assigned. Unlike
 * the class variable, instance variable and constant stubs, it declares no getFQNWithNesting.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;

public interface RGlobalVariableStub extends RStubElement<RGlobalVariable> {
  String getName();

  SymbolicExpression getAssignedSymbolicExpression();
}
