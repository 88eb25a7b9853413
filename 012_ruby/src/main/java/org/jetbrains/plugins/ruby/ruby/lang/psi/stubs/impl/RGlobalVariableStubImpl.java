/*
 * The stub of a global variable: RVariableStubImplBase keeps its name and assigned expression
 * under the GLOBAL element type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RGlobalVariableStub;

public class RGlobalVariableStubImpl extends RVariableStubImplBase<RGlobalVariable> implements RGlobalVariableStub {
  public RGlobalVariableStubImpl(StubElement<?> parent, String name, SymbolicExpression expression) {
    // The element type is fixed here, and no nesting FQN is added, unlike the class and instance
    // variable stubs.
    super(parent, RubyElementTypes.GLOBAL, name, expression);
  }
}
