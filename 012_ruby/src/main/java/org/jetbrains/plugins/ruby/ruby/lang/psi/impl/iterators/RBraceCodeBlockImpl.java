/*
 * Represents a brace code block built from its stub; its behaviour is inherited.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RCodeBlockStub;

/** {@code { ... }}, read from its stub. */
public class RBraceCodeBlockImpl extends RCodeBlockBase {
  public RBraceCodeBlockImpl(RCodeBlockStub stub) {
    super(stub);
  }
}
