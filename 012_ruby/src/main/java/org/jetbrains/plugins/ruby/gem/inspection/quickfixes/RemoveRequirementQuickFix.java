/*
 * Quick fix that strips the version requirements from a gem declaration call, keeping only its
 * first argument, the gem name.
 */
package org.jetbrains.plugins.ruby.gem.inspection.quickfixes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class RemoveRequirementQuickFix implements LocalQuickFix {
  @Nls
  @NotNull
  @Override
  public String getName() {
    return RBundle.message("gems.inspection.remove.version.requirements");
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return RBundle.message("gems.inspection.remove.version.requirements");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // The descriptor must point at an RCall, the gem declaration, for this cast to hold.
    RCall element = (RCall)descriptor.getPsiElement();
    final RPsiElement gemNameElement = element.getCallArguments().getFirstElement();
    // Everything after the gem name argument is removed
    PsiElement next = gemNameElement.getNextSibling();
    // Siblings are collected before any removal so the chain is not walked while it changes. For
    // gem 'rails', '~> 6.0' this gathers the comma, any whitespace and the version string, leaving
    // gem 'rails'.
    List<PsiElement> toDelete = new ArrayList<>();
    while (next != null) {
      toDelete.add(next);
      next = next.getNextSibling();
    }
    RubyPsiUtil.removeElements(PsiUtilCore.toPsiElementArray(toDelete));
  }
}
