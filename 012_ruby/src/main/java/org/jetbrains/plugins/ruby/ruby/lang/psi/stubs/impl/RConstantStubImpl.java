/*
 * The stub of a constant. It keeps the constant's FQN as written and the expression it is
 * assigned, and on each call it derives the short name and the nesting FQN from that FQN.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RConstantStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public class RConstantStubImpl extends StubBase<RConstant> implements RConstantStub {
  private final FQN myFQN;
  private final SymbolicExpression myExpression;

  public RConstantStubImpl(StubElement<?> parent, FQN fqn, SymbolicExpression expression) {
    super(parent, RubyElementTypes.CONSTANT);
    myFQN = fqn;
    myExpression = expression;
  }

  @Override
  public FQN getFQN() {
    return myFQN;
  }

  @Override
  public String getName() {
    // The name is derived rather than stored, so it always matches myFQN.
    return myFQN.getShortName();
  }

  @Override
  public SymbolicExpression getAssignedSymbolicExpression() {
    return myExpression;
  }

  @Override
  public FQN getFQNWithNesting() {
    // Unlike the variable stubs, which start from a bare name, this joins the whole written FQN to
    // the enclosing namespace. For example, A::B inside Foo gives Foo::A::B, and at the top level
    // it gives A::B unchanged.
    return RStubNamespaceElement.getFQNWithNesting(this, myFQN);
  }
}
