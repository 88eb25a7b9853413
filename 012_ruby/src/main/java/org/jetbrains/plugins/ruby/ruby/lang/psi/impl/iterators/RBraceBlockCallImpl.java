package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;

/** A call with a {@code { ... }} block, read from its stub. */
public class RBraceBlockCallImpl extends RBlockCallBase {
  /**
   * All behaviour lives in RBlockCallBase; this type only marks the brace form.
   */
  public RBraceBlockCallImpl(RBlockCallStub stub) {
    super(stub);
  }
}
