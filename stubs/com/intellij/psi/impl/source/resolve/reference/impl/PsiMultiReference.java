// Stand-in for the host platform: several references of one element; COMPARATOR orders them, the preferred first.
package com.intellij.psi.impl.source.resolve.reference.impl;

import com.intellij.psi.PsiReference;
import com.intellij.openapi.util.TextRange;

import java.util.Comparator;

public final class PsiMultiReference {
  /** Prefers the reference whose range in its element starts later, then the shorter one. */
  public static final Comparator<PsiReference> COMPARATOR = Comparator
    .comparing((PsiReference reference) -> -startOf(reference.getRangeInElement()))
    .thenComparing(reference -> lengthOf(reference.getRangeInElement()));

  private PsiMultiReference() {
  }

  private static int startOf(TextRange range) {
    return range == null ? 0 : range.getStartOffset();
  }

  private static int lengthOf(TextRange range) {
    return range == null ? 0 : range.getLength();
  }
}
