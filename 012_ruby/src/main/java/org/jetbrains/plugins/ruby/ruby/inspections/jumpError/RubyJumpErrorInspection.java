/*
 * Supplies a RubyJumpErrorVisitor for each inspection pass; that visitor reports return, break,
 * next, redo and retry statements used where they cannot jump.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.jumpError;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public final class RubyJumpErrorInspection extends LocalInspectionTool {
  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyJumpErrorVisitor(holder);
  }

}
