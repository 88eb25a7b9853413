package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RCodeBlockStub;

/** {@code do ... end}, read from its stub. */
public class RDoCodeBlockImpl extends RCodeBlockBase {
  /**
   * All behaviour lives in RCodeBlockBase; this type only marks the do form.
   */
  public RDoCodeBlockImpl(RCodeBlockStub stub) {
    super(stub);
  }
}
