package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;

/**
 * Builds a method's annotation data.
 */
public final class AnnotationsHelperCore {
  private AnnotationsHelperCore() {
  }

  /** The annotation data of YARD data and a signature (either may be missing); nothing marks it deprecated. */
  @NotNull
  public static MethodAnnotationData createAnnotationData(@Nullable YARDMethodData yardMethodData, @Nullable RSignature sorbetSignature) {
    return new MethodAnnotationDataImpl(yardMethodData, false, sorbetSignature);
  }
}
