/*
 * Takes the class variable's name from its stub, which is the only data this element reads.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields;

import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RClassVariableStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;

/** {@code @@x}, read from the stub of its declaration. */
public class RClassVariableImpl extends RFieldBase implements RClassVariable {
  public RClassVariableImpl(RClassVariableStub stub) {
    super(stub);
  }

  @Override
  public String getName() {
    // The cast is needed because RFieldBase types its stub as a plain StubElement. It holds
    // because the constructor accepts only an RClassVariableStub.
    return ((RClassVariableStub)getStub()).getName();
  }
}
