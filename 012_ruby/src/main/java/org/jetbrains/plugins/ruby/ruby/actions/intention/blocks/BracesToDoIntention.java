/*
 * Editor intention, usable while indexes are still being built, that offers to rewrite a
 * brace-delimited Ruby block as a do-end block. Both the availability check and the rewrite go to
 * BraceConverter with RBraceCodeBlock as the block type, so the two steps always look for the same
 * kind of block at the caret.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.blocks;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBraceCodeBlock;

public final class BracesToDoIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
  @Override
  public @NotNull String getText() {
    return RBundle.message("ruby.intentions.braces.to.do");
  }

  @Override
  public @NotNull String getFamilyName() {
    return RBundle.message("ruby.intentions.braces.to.do");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    // Passing RBraceCodeBlock limits the offer to brace blocks, and invoke hands the same class
    // token to replaceBlock.
    return BraceConverter.available(editor, element, RBraceCodeBlock.class);
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    BraceConverter.replaceBlock(project, element, RBraceCodeBlock.class);
  }
}
