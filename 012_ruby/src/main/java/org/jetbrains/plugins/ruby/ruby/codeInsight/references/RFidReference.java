package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFid;

/** The reference of a method name ending with {@code ?} or {@code !}: it resolves as an identifier does. */
public class RFidReference extends RIdentifierReference {
  /**
   * Resolves as RIdentifierReference does; nothing is overridden.
   */
  public RFidReference(@NotNull RFid element, @NotNull RPsiElement realContext) {
    super(element, realContext);
  }
}
