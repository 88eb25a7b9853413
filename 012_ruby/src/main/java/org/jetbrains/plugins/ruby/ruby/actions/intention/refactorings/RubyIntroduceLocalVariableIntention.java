/*
 * Offers extracting the expression under the caret into a new local variable and runs
 * RubyIntroduceVariableHandler to do it. getExpressionAtCaret picks the statement around the
 * caret, or one item of a return list. isAvailable rejects template files, selections, ignored
 * kinds, carets in a block body or off a block statement's first line, non-editable fragments and
 * failed extract checks. invoke finds the same expression again, makes the file writable and
 * starts the handler, and no preview is offered.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.refactorings;

import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.templateLanguages.TemplateLanguageUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBlockStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RModifierStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RVariable;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RefactoringPsiHelper;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.variable.RubyIntroduceVariableHandler;
import org.jetbrains.plugins.ruby.ruby.refactoring.replacement.RubyReplacementElement;

public final class RubyIntroduceLocalVariableIntention extends BaseElementAtCaretIntentionAction implements HighPriorityAction {
  /**
   * Expression kinds for which the intention is never offered; they are checked with isInstance,
   * so subclasses are excluded too.
   */
  private static final Set<Class<?>> IGNORED_EXPRESSION_CLASSES = Set.of(
          RIdentifier.class,
          RModifierStatement.class,
          RPseudoConstant.class,
          RReturnStatement.class,
          RVariable.class
  );

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull String getText() {
    return RBundle.message("ruby.intentions.introduce.local.variable");
  }

  @Override
  public @NlsContexts.ListItem @NotNull String getFamilyName() {
    return RBundle.message("ruby.intentions.introduce.local.variable");
  }

  @Override
  public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    return IntentionPreviewInfo.EMPTY;
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    final RExpression expression = getExpressionAtCaret(element);
    // The assert depends on isAvailable having found a non-null expression for the same element.
    assert expression != null;

    // If the file cannot be made writable, invoke stops before the handler changes anything.
    if (!FileModificationService.getInstance().prepareFileForWrite(expression.getContainingFile())) return;

    new RubyIntroduceVariableHandler()
            .performActionOnElement(
                    project,
                    editor,
                    new RubyReplacementElement(element, expression, ScopeUtilCore.findScopeHolder(expression)),
                    null,
                    true);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    if (TemplateLanguageUtil.isInsideTemplateFile(element)) return false;
    // The caret-based lookup below ignores selections, so any selection withholds the intention.
    if (editor.getSelectionModel().hasSelection()) return false;

    final RExpression expression = getExpressionAtCaret(element);
    if (expression == null || ContainerUtil.exists(IGNORED_EXPRESSION_CLASSES, clazz -> clazz.isInstance(expression)))
      return false;

    // A block statement is offered only when the caret is on the line holding its text offset. For
    // example, a caret on the third line of a multi-line block statement gets nothing.
    if (expression instanceof RBlockStatement) {
      final Document document = editor.getDocument();
      if (document.getLineNumber(expression.getTextOffset()) != document.getLineNumber(element.getTextOffset()))
        return false;
    }

    // A caret inside the block attached to a call does not extract the whole call.
    if (expression instanceof RBlockCall && PsiTreeUtil.isAncestor(((RBlockCall)expression).getBlock(), element, false))
      return false;

    if (RubyPsiUtilCore.hasNonEditableFragment(project, editor.getDocument(), expression)) return false;

    // checkCanExtract returns null when extraction is allowed, so any non-null result rejects the
    // intention.
    return RefactoringPsiHelper.checkCanExtract(expression, true, "refactoring.introduceVariable") == null;
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }

  private static @Nullable RExpression getExpressionAtCaret(@NotNull PsiElement element) {
    // Inside a return statement's value list, the list item containing the caret is chosen; for
    // example, a + b when the caret is on b in return a + b, c.
    final RReturnStatement returnStatement = PsiTreeUtil.getParentOfType(element, RReturnStatement.class);
    if (returnStatement != null) {
      final RListOfExpressions listOfExpressions = returnStatement.getReturnList();
      if (listOfExpressions != null && PsiTreeUtil.isAncestor(listOfExpressions, element, false))
        return ObjectUtils.tryCast(PsiTreeUtil.findPrevParent(listOfExpressions, element), RExpression.class);
    }

    // Otherwise the direct child of the nearest compound statement holding the caret is taken,
    // which is the whole statement. A caret in a return statement but outside its list lands here
    // and yields the return statement itself, which isAvailable ignores.
    final RCompoundStatement compoundStatement = PsiTreeUtil.getParentOfType(element, RCompoundStatement.class);
    if (compoundStatement != null)
      return ObjectUtils.tryCast(PsiTreeUtil.findPrevParent(compoundStatement, element), RExpression.class);

    return null;
  }
}
