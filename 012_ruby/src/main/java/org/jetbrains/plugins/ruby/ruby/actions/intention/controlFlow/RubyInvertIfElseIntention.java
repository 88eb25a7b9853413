/*
 * Inverts an `if`/`else` by negating its condition and swapping the then and else bodies.
 * `isAvailable` allows this only for a plain `if`/`else` with no `elsif`, a non-empty condition
 * and an else body. The caret must sit on the `if` or `else` keyword or inside the condition.
 * `invoke` assumes those checks passed and asserts them instead of returning quietly.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.controlFlow;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;

import static com.intellij.psi.templateLanguages.TemplateLanguageUtil.isInsideTemplateFile;
import static com.intellij.psi.util.PsiTreeUtil.getParentOfType;
import static com.intellij.psi.util.PsiTreeUtil.isAncestor;
import static com.intellij.psi.util.PsiUtilCore.getElementType;
import static com.intellij.util.ObjectUtils.doIfNotNull;
import static org.jetbrains.annotations.Nls.Capitalization.Sentence;
import static org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.kELSE;
import static org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.kIF;
import static org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil.negateExpression;

public final class RubyInvertIfElseIntention extends BaseElementAtCaretIntentionAction implements DumbAware {

  @Nls(capitalization = Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return RBundle.message("ruby.intentions.invert.ifElse");
  }

  @Nls(capitalization = Sentence)
  @NotNull
  @Override
  public String getText() {
    return RBundle.message("ruby.intentions.invert.ifElse");
  }

  @Override
  public void invoke(@NotNull final Project project,
                     @NotNull final Editor editor,
                     @NotNull final PsiElement element) throws IncorrectOperationException {
    // The non-strict lookup lets the element itself be the `if` statement, whereas `isAvailable`
    // uses the default strict lookup.
    final RIfStatement ifStatement = getParentOfType(element, RIfStatement.class, false);
    assert ifStatement != null;
    // The condition's first child is the expression that gets negated, and that child alone is
    // replaced, so the `RCondition` node stays in place.
    PsiElement condition = doIfNotNull(
      ifStatement.getCondition(),
      node -> node.getFirstChild()
    );
    final RCompoundStatement thenBlock = ifStatement.getThenBlock();
    final RCompoundStatement elseBlock = doIfNotNull(
      ifStatement.getElseBlock(),
      block -> block.getBody()
    );
    assert condition != null && thenBlock != null && elseBlock != null;
    // `negateExpression` builds the negated form of the condition expression, and that child is
    // then replaced with it in place.
    PsiElement newCondition = negateExpression(condition);
    condition.replace(newCondition);
    // The then body is copied before it is overwritten, because once it is replaced by the else
    // body its original contents are no longer in the tree.
    final PsiElement thenBlockCopy = thenBlock.copy();
    thenBlock.replace(elseBlock);
    // The else body is still at its own position after the first replace, so replacing it here
    // moves the copied then body into the else slot.
    elseBlock.replace(thenBlockCopy);
    CodeEditUtil.markToReformat(ifStatement.getNode(), true);
  }

  @Override
  public boolean isAvailable(@NotNull final Project project,
                             @NotNull final Editor editor,
                             @NotNull final PsiElement element) {
    if (isInsideTemplateFile(element)) return false;
    final RIfStatement ifStatement = getParentOfType(element, RIfStatement.class);
    if (ifStatement == null) return false;
    PsiElement condition = doIfNotNull(
      ifStatement.getCondition(),
      node -> node.getFirstChild()
    );
    if (condition == null) return false;
    // Any `elsif` block makes the intention unavailable, since only two bodies can be swapped.
    if (ifStatement.getElsifBlocks().isEmpty()) {
      final RCompoundStatement body = doIfNotNull(
        ifStatement.getElseBlock(),
        block -> block.getBody()
      );
      if (body != null) {
        // The caret element qualifies if its token type is `if` or `else`, or if it lies inside
        // the condition (the element itself counts as inside).
        return Holder.IF_ELSE_ELEMENT_TYPES.contains(getElementType(element))
               || isAncestor(ifStatement.getCondition(), element, false);
      }
    }
    return false;
  }

  /**
   * The nested class is initialized on its first use, so the token-type list is only built once
   * `isAvailable` first reaches this check.
   */
  private static class Holder {
    private static final List<IElementType> IF_ELSE_ELEMENT_TYPES = List.of(kIF, kELSE);
  }
}
