/*
 * Plugs the dynamic-constant-assignment check into the inspection framework by giving each visit a
 * RubyDynamicConstAssignmentVisitor bound to the holder, ignoring the on-the-fly flag.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.constAssignment;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public final class RubyDynamicConstAssignmentInspection extends LocalInspectionTool {

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new RubyDynamicConstAssignmentVisitor(holder);
  }
}
