/*
 * A quick fix that finds the block call around the reported element and asks
 * RubyBlockToMethodReferenceUtil to swap its block for the reference text given at construction.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.blocktoreference;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

/** Replaces the block of the call holding the problem with the method reference it stands for ({@code &:name}). */
final class RubyBlockToMethodReferenceFix extends RubyFix {
  /**
   * Reference text handed unchanged to replaceBlock, so it must already be the exact Ruby text to
   * insert.
   */
  private final @NotNull String myReference;

  RubyBlockToMethodReferenceFix(@NotNull String reference) {
    myReference = reference;
  }

  @Override
  public @NotNull String getFamilyName() {
    return RBundle.message("inspection.block.replace.with.method.reference");
  }

  @Override
  protected void doFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) throws IncorrectOperationException {
    // Searches upward from the reported element for the nearest enclosing block call, so the
    // descriptor may point at any part of the call.
    RBlockCall blockCall = PsiTreeUtil.getParentOfType(descriptor.getPsiElement(), RBlockCall.class);
    // If the element no longer sits in a block call, the fix leaves the file as it is.
    if (blockCall != null) {
      RubyBlockToMethodReferenceUtil.replaceBlock(blockCall, myReference);
    }
  }
}
