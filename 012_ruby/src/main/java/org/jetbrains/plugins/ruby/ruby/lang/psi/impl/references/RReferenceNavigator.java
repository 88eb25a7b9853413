package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;

/**
 * Finds the reference ({@code a.b}, {@code A::B}, {@code ::B}) an element is a part of.
 */
public final class RReferenceNavigator {
  private RReferenceNavigator() {
  }

  /** The reference whose receiver is the element ({@code a} in {@code a.b}). */
  @Nullable
  public static RReference getReferenceByLeftPart(@Nullable PsiElement element) {
    // A null element or one with no parent gives null. The receiver is matched by identity.
    return element != null && element.getParent() instanceof RReference reference && reference.getReceiver() == element
           ? reference : null;
  }

  /** The qualified reference whose value is the element ({@code b} in {@code a.b}); a top-level {@code ::B} is not one. */
  @Nullable
  public static RReference getReferenceByRightPart(@Nullable PsiElement element) {
    RReference reference = getRRefenceOrTopReference(element);
    // Filters out ::B, which has a value but no left part.
    return reference instanceof RTopConstReference ? null : reference;
  }

  /** The reference, qualified or top-level, whose value is the element. */
  @Nullable
  public static RReference getRRefenceOrTopReference(@Nullable PsiElement element) {
    // Also answers for ::B. Callers that want only qualified names use getReferenceByRightPart.
    return element != null && element.getParent() instanceof RReference reference && reference.getValue() == element
           ? reference : null;
  }
}
