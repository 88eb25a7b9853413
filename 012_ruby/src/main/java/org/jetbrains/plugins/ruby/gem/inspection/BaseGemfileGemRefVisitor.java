/*
 * Inspects only Ruby calls that sit in a Gemfile held as an RFile. From each such call,
 * GemReferenceVisitor.findGemReference picks out the gem reference. References with dynamic
 * substitutions, or with no module, are dropped. The gem name and dependency then go to the
 * subclass hook inspectGemDependency.
 */
package org.jetbrains.plugins.ruby.gem.inspection;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemReference;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public abstract class BaseGemfileGemRefVisitor extends RubyInspectionVisitor {
  public BaseGemfileGemRefVisitor(@NotNull final ProblemsHolder holder) {
    super(holder);
  }

  @Override
  public void visitRCall(@NotNull final RCall rCall) {
    inspectElement(rCall);
  }

  public void inspectElement(final PsiElement psiElement) {
    final PsiFile containingPsiFile = psiElement.getContainingFile();

    // Check if we have a Gemfile
    if (!BundlerUtil.isGemfile(containingPsiFile)) return;
    if (!(containingPsiFile instanceof RFile)) return;

    // Find and check gem reference
    final GemReference gemReference = GemReferenceVisitor.findGemReference(psiElement);
    if (gemReference == null) return;
    if (gemReference.hasDynamicSubstitutions()) return;
    if (ModuleUtilCore.findModuleForPsiElement(gemReference.getElement()) == null) return;

    final String gemName = gemReference.getGemName();
    // The argument is fixed to true, whereas GemReferenceVisitor passes its computed missing-gems
    // flag here. The result may still be null, as the hook's annotation allows.
    final GemDependency gemDependency = gemReference.getDependency(true);

    // The cast relies on the RFile check made earlier in this method.
    inspectGemDependency(psiElement, gemName, gemDependency, (RFile) containingPsiFile);
  }

  protected abstract void inspectGemDependency(PsiElement psiElement, @NotNull String gemName, @Nullable GemDependency gemDependency, @NotNull RFile containingPsiFile);
}
