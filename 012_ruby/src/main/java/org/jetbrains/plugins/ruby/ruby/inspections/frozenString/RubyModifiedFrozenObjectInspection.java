/*
 * Supplies the inspection that reports writes to frozen Ruby objects; all of the checking happens
 * in the visitor it creates for each holder.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.frozenString;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public final class RubyModifiedFrozenObjectInspection extends LocalInspectionTool {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder,
                                                 boolean isOnTheFly,
                                                 @NotNull LocalInspectionToolSession session) {
    // A new visitor is made on every call, so a visitor is tied to a single problems holder, and
    // the on-the-fly flag and session are not used.
    return new RubyModifiedFrozenObjectVisitor(holder);
  }
}
