package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RGlobalVariableStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;

/** A global variable read from the stub of its declaration ({@code $x = 1}); a declared global is never a match reference. */
public class RGlobalVariableImpl extends RVariableBase<RGlobalVariableStub> implements RGlobalVariable {
  public RGlobalVariableImpl(RGlobalVariableStub stub) {
    super(stub);
  }

  @Override
  public String getName() {
    return getStub().getName();
  }

  @Override
  public boolean isBackReference() {
    // A declaration is never a match reference such as $& or $1, so this and isNthReference answer
    // false.
    return false;
  }

  @Override
  public boolean isNthReference() {
    return false;
  }
}
