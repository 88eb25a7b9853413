/*
 * The stub of a class variable. RVariableStubImplBase keeps the name and the assigned expression
 * under the CLASS_VARIABLE element type, and this class builds the nesting FQN from the name and
 * the nearest namespace stub above it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RClassVariableStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement;

public class RClassVariableStubImpl extends RVariableStubImplBase<RClassVariable> implements RClassVariableStub {
  public RClassVariableStubImpl(StubElement<?> parent, String name, SymbolicExpression expression) {
    super(parent, RubyElementTypes.CLASS_VARIABLE, name, expression);
  }

  @Override
  public FQN getFQNWithNesting() {
    // myName is the base class field. Inside a namespace Foo the result is Foo::name, and at the
    // top level it is the name alone. The two-argument overload passes no singleton flag, so no
    // singleton segment is added here.
    return RStubNamespaceElement.getFQNForStub(this, myName);
  }
}
