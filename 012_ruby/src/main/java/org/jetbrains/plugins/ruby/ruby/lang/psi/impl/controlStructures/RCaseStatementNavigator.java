package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCaseStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RWhenCase;

/**
 * Finds the case statement a part of it belongs to.
 */
public final class RCaseStatementNavigator {
  /**
   * Holds only static methods and is never instantiated.
   */
  private RCaseStatementNavigator() {
  }

  /** The case statement of the {@code when} branch whose values are the element. */
  @Nullable
  public static RCaseStatement getByWhenCondition(@Nullable PsiElement element) {
    // Walks two levels up, from the values to the when branch to the case, and requires the
    // element to be that branch's condition.
    return element != null && element.getParent() instanceof RWhenCase whenCase && whenCase.getCondition() == element &&
           whenCase.getParent() instanceof RCaseStatement caseStatement ? caseStatement : null;
  }
}
