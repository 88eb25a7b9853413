package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RGlobalVariableStub;

public class RGlobalVariableStubImpl extends StubBase<RGlobalVariable> implements RGlobalVariableStub {
  private final String myName;
  private final SymbolicExpression myExpression;

  public RGlobalVariableStubImpl(StubElement<?> parent, String name, SymbolicExpression expression) {
    super(parent, RubyElementTypes.GLOBAL);
    myName = name;
    myExpression = expression;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public SymbolicExpression getAssignedSymbolicExpression() {
    return myExpression;
  }
}
