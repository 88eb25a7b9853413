package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;

/** What the stub of a global, instance or class variable keeps: its name and what it is assigned. */
public abstract class RVariableStubImplBase<T extends PsiElement> extends StubBase<T> {
  /**
   * Protected so that subclasses can build their nested names from it.
   */
  protected final String myName;
  private final SymbolicExpression myExpression;

  protected RVariableStubImplBase(StubElement<?> parent, IElementType elementType, String name, SymbolicExpression expression) {
    super(parent, elementType);
    myName = name;
    myExpression = expression;
  }

  public String getName() {
    return myName;
  }

  /**
   * Returned exactly as the constructor received it.
   */
  public SymbolicExpression getAssignedSymbolicExpression() {
    return myExpression;
  }
}
