package org.jetbrains.plugins.ruby.gem.inspection;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Checks that gems referenced in 'gem call' are actually available.
 * If not, suggests how to fix it.
 */
public final class GemInspection extends LocalInspectionTool {

  /**
   * Builds a fresh visitor per inspection pass, so the missing-gems flag cached in the visitor
   * never outlives one pass.
   */
  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new GemReferenceVisitor(holder);
  }
}
