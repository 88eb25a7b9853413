/*
 * The stub of an instance variable. The base class keeps its name and assigned expression, this
 * class adds the YARD type, and the nesting FQN comes from the name and the nearest namespace stub
 * above it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RInstanceVariableStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement;

public class RInstanceVariableStubImpl extends RVariableStubImplBase<RInstanceVariable> implements RInstanceVariableStub {
  private final SerializableType myYardType;

  public RInstanceVariableStubImpl(StubElement<?> parent, String name, SymbolicExpression expression, SerializableType yardType) {
    super(parent, RubyElementTypes.INSTANCE_VARIABLE, name, expression);
    // The YARD type is stored as given, with no check.
    myYardType = yardType;
  }

  @Override
  public FQN getFQNWithNesting() {
    // This follows the same rule as class variables: inside a namespace Foo the result is
    // Foo::name, and at the top level it is the name alone. The overload without the singleton
    // flag is used, so no singleton segment is ever added here.
    return RStubNamespaceElement.getFQNForStub(this, myName);
  }

  @Override
  public SerializableType getYardType() {
    return myYardType;
  }
}
