package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references;

import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

public interface RReferenceBase {
  static boolean doesResolveToConstant(RReference rReference) { return false; }

  boolean isConstructorLike();
}
