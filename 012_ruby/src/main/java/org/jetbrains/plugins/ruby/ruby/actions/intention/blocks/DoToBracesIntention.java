/*
 * Editor intention, usable while indexes are still being built, that offers to rewrite a do-end
 * Ruby block with braces. It mirrors the braces-to-do intention: BraceConverter both decides
 * availability and performs the replacement, each time keyed on RDoCodeBlock, so the offer appears
 * only when the caret is in such a block.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.blocks;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoCodeBlock;

public final class DoToBracesIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
  @Override
  public @NotNull String getText() {
    return RBundle.message("ruby.intentions.do.to.braces");
  }

  @Override
  public @NotNull @IntentionFamilyName String getFamilyName() {
    return RBundle.message("ruby.intentions.do.to.braces");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    // RDoCodeBlock selects do-end blocks, and the same class goes to replaceBlock in invoke, so
    // the check and the edit target one kind of block.
    return BraceConverter.available(editor, element, RDoCodeBlock.class);
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    BraceConverter.replaceBlock(project, element, RDoCodeBlock.class);
  }
}
