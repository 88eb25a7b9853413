/*
 * Moves the body of the Ruby block under the caret into a new method by passing it to the
 * extract-method handler registered for Ruby. isAvailable requires that handler to exist, and
 * requires a block with at least one statement that belongs to a block call, outside a template
 * file, with no non-editable fragment over the call. invoke then turns the block body into a range
 * spanning its first and last leaves and hands that range to the handler.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.blocks;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.ide.DataManager;
import com.intellij.lang.LanguageRefactoringSupport;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;
import com.intellij.psi.templateLanguages.TemplateLanguageUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public final class RubyExtractBlockToMethodIntention extends BaseElementAtCaretIntentionAction implements HighPriorityAction {

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getText() {
    return RBundle.message("ruby.intentions.extract.block.to.method");
  }

  @Override
  public @NlsContexts.ListItem @NotNull String getFamilyName() {
    return RBundle.message("ruby.intentions.extract.block.to.method");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element)
    throws IncorrectOperationException {
    // Passing false lets the element itself count as the block when the caret is on it.
    RCodeBlock block = PsiTreeUtil.getParentOfType(element, RCodeBlock.class, false);
    assert block != null;
    PsiElement bodyStatement = block.getBodyStatement();
    // Falls back to the compound statement when the block has no separate body statement.
    if (bodyStatement == null) {
      bodyStatement = block.getCompoundStatement();
    }
    // The deepest first and last leaves mark the range to extract, like a selection covering the
    // whole body.
    PsiElement[] elements = {PsiTreeUtil.getDeepestFirst(bodyStatement), PsiTreeUtil.getDeepestLast(bodyStatement)};
    DataContext context = DataManager.getInstance().getDataContext(editor.getComponent());
    RefactoringActionHandler handler = getExtractMethodHandler();
    assert handler != null;
    handler.invoke(project, elements, context);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    if (TemplateLanguageUtil.isInsideTemplateFile(element)) {
      return false;
    }
    RefactoringActionHandler handler = getExtractMethodHandler();
    if (handler == null) {
      return false;
    }

    RCodeBlock block = PsiTreeUtil.getParentOfType(element, RCodeBlock.class, false);
    // An empty block has nothing to extract.
    if (block == null || block.getCompoundStatement().getStatements().isEmpty()) {
      return false;
    }
    RBlockCall blockCall = block.getBlockCall();
    // Blocks that are not attached to a call are not offered.
    return blockCall != null && !RubyPsiUtilCore.hasNonEditableFragment(project, editor.getDocument(), blockCall);
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }

  private static @Nullable RefactoringActionHandler getExtractMethodHandler() {
    return LanguageRefactoringSupport
      .getInstance()
      .forLanguage(RubyLanguage.INSTANCE)
      .getExtractMethodHandler();
  }
}
