package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references;

import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RReferenceStub;

/** {@code a.b}, read from its stub; whether it was written {@code a&.b} stands in the tree. */
public class RDotReferenceImpl extends RReferenceBase implements RDotReference {
  public RDotReferenceImpl(RReferenceStub stub) {
    super(stub);
  }

  @Override
  public boolean isSafeNavigation() {
    // False even for a&.b, since the stub does not keep the ampersand.
    return false;
  }
}
