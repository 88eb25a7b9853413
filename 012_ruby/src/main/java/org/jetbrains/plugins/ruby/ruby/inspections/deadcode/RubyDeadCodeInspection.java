/*
 * A local inspection that hands every visited element to a RubyDeadCodeVisitor bound to the
 * problems holder, ignoring isOnTheFly.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.deadcode;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public final class RubyDeadCodeInspection extends LocalInspectionTool {
  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new RubyDeadCodeVisitor(holder);
  }

}
