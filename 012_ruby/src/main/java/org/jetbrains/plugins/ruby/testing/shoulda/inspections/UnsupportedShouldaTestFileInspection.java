/*
 * Registers a local inspection whose visitor flags Test::Unit-style classes in Shoulda-enabled
 * modules when their file is not recognized as a Shoulda test file.
 */
package org.jetbrains.plugins.ruby.testing.shoulda.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public final class UnsupportedShouldaTestFileInspection extends LocalInspectionTool {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(final @NotNull ProblemsHolder holder, final boolean isOnTheFly) {
    return new UnsupportedShouldaTestFileVisitor(holder);
  }
}
