package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references;

import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/**
 * getReferenceByRightPart does not count elements of this type as qualified references.
 */
public interface RTopConstReferenceImpl extends RTopConstReference {
  /** The constant after {@code ::}, or null when none is written. */
  RConstant getConstant();
}
