package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RObjectClassStub;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;

/** A singleton class body ({@code class << object}) read from its stub: its name and documentation symbols. */
public class RObjectClassImpl extends RContainerBase<RObjectClassStub> implements RObjectClass {
  /**
   * Everything is answered from this stub.
   */
  public RObjectClassImpl(RObjectClassStub stub) {
    super(stub);
  }

  @Override
  public RPsiElement getObject() {
    // Always null: no object element is available.
    return null;
  }

  @Override
  public Type getSymbolType() {
    // A singleton class is reported as a CLASS as well.
    return Type.CLASS;
  }

  /** The name as Ruby prints it, {@code #<Class:Foo>}. */
  @Override
  public String getPresentableName() {
    // Built from the name including the enclosing namespaces.
    return RContainerPresentationUtil.getHumanizedFQN(getFQNWithNesting());
  }
}
