/*
 * Gives the colon reference a concrete class; the command and every other answer come from
 * RReferenceBase.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references;

import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RReferenceStub;

/** {@code A::b}, read from its stub. */
public class RColonReferenceImpl extends RReferenceBase implements RColonReference {
  /**
   * Adds no state of its own and only hands the stub on.
   */
  public RColonReferenceImpl(RReferenceStub stub) {
    super(stub);
  }
}
