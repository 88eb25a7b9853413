/*
 * Registers the Ruby boolean-simplification inspection by giving each file's problems holder to a
 * new RubySimplifyBooleanVisitor, which finds and reports the problems; the on-the-fly flag is not
 * used.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.simplify;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public final class RubySimplifyBooleanInspection extends LocalInspectionTool {

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubySimplifyBooleanVisitor(holder);
  }

}
