package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references;

import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/**
 * The base of the reference elements {@code a.b} and {@code A::B} (the implementation is not part of the sources).
 */
public abstract class RReferenceBase implements RReference {
  /** Whether the name after the receiver is a constant ({@code A::B}), not a method. */
  public static boolean doesResolveToConstant(RReference reference) {
    return reference.getValue() instanceof RConstant;
  }
}
