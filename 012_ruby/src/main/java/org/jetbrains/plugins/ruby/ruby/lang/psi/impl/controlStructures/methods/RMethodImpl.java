package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RMethodStub;

/** An instance method read from its stub: name, parameters, visibility, calls of super and yield, summary, annotations. */
public class RMethodImpl extends RMethodBase<RMethodStub> {
  /**
   * Everything, visibility included, is answered from this stub.
   */
  public RMethodImpl(RMethodStub stub) {
    super(stub);
  }

  @Override
  public Visibility getVisibility() {
    // As recorded in the stub.
    return getStub().getVisibility();
  }

  /** {@code initialize}: what {@code new} calls. */
  @Override
  public boolean isConstructor() {
    // Exact, case-sensitive name match; a null name gives false.
    return "initialize".equals(getName());
  }

  @Override
  public Type getSymbolType() {
    // Always INSTANCE_METHOD.
    return Type.INSTANCE_METHOD;
  }
}
