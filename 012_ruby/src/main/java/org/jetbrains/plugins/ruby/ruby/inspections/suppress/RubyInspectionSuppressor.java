/*
 * Connects the platform's suppression hooks to Ruby by forwarding both queries to
 * RubySuppressionUtil.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.suppress;

import com.intellij.codeInspection.InspectionSuppressor;
import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RubyInspectionSuppressor implements InspectionSuppressor {
  @Override
  public boolean isSuppressedFor(@NotNull PsiElement element, @NotNull String toolId) {
    return RubySuppressionUtil.isSuppressedFor(element, toolId);
  }

  @Override
  public SuppressQuickFix @NotNull [] getSuppressActions(@Nullable PsiElement element, @NotNull String toolId) {
    // The actions depend only on the tool id; the element is ignored and may be null.
    return RubySuppressionUtil.getDefaultSuppressActions(toolId);
  }
}
