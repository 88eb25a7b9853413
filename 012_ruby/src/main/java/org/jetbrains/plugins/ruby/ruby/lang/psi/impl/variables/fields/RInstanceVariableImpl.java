/*
 * Takes the instance variable's name from its stub, which is the only data this element reads.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields;

import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RInstanceVariableStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;

/** {@code @x}, read from the stub of its declaration. */
public class RInstanceVariableImpl extends RFieldBase implements RInstanceVariable {
  public RInstanceVariableImpl(RInstanceVariableStub stub) {
    super(stub);
  }

  @Override
  public String getName() {
    // The cast is needed because RFieldBase types its stub as a plain StubElement. It holds
    // because the constructor accepts only an RInstanceVariableStub.
    return ((RInstanceVariableStub)getStub()).getName();
  }
}
