package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall;

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RCallStub;

/** A method call with arguments ({@code foo(1, 2)}), read from its stub. */
public class RCallImpl extends RPossibleCallImpl implements RCall {
  /**
   * Everything comes from RPossibleCallImpl; this class adds only the RCall type.
   */
  public RCallImpl(RCallStub stub) {
    super(stub);
  }
}
