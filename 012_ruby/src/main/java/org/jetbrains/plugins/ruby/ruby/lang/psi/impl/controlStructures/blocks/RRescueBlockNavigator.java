package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;

/**
 * Finds the rescue clause ({@code rescue A, B => e}) an element is a part of.
 */
public final class RRescueBlockNavigator {
  /**
   * Holds only static methods and is never instantiated.
   */
  private RRescueBlockNavigator() {
  }

  /** The rescue clause whose exception classes are the element. */
  @Nullable
  public static RRescueBlock getByException(@Nullable PsiElement element) {
    // Identity check against the clause's exception classes, so its other children give null.
    return element != null && element.getParent() instanceof RRescueBlock block && block.getException() == element ? block : null;
  }

  /** The rescue clause whose exception variable is the element. */
  @Nullable
  public static RRescueBlock getByRPsiElement(@Nullable PsiElement element) {
    // Identity check against the exception variable ({@code e} in {@code => e}).
    return element != null && element.getParent() instanceof RRescueBlock block && block.getParameter() == element ? block : null;
  }
}
