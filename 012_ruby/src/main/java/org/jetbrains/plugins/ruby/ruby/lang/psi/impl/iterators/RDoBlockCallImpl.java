package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;

/** A call with a {@code do ... end} block, read from its stub. */
public class RDoBlockCallImpl extends RBlockCallBase {
  /**
   * All behaviour lives in RBlockCallBase; this type only marks the do form.
   */
  public RDoBlockCallImpl(RBlockCallStub stub) {
    super(stub);
  }
}
