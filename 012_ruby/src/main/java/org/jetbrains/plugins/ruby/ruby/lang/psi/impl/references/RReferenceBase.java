package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references;

import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

/**
 * The base of the reference elements {@code a.b} and {@code A::B} (the implementation is not part of the sources).
 */
public abstract class RReferenceBase implements RReference {
}
