/*
 * An editor action that folds an `if` or `elsif` whose body is one nested `if` into a single
 * branch joined with `&&`. isAvailable checks the caret keyword, the shape of the outer and inner
 * statements, and picks a title that warns when the inner `if` has elsif or else branches. invoke
 * first rewrites the inner conditions through the PSI. It then deletes the inner header and `end`
 * straight in the document, commits, and reformats the edited span. Both paths find the inner `if`
 * through getNestedIfStatement, so they agree on which statement is merged.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.controlFlow;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.templateLanguages.TemplateLanguageUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RConditionalStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElsifBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolBinExpression;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyReplaceExpressionUtil;

/**
 * <pre>{@code
 * if a
 *   if b
 *     asd
 *   end
 * end
 * }</pre>
 * converts into
 * <pre>{@code
 * if a && b
 *   asd
 * end
 * }</pre>
 */
public final class RubyMergeNestedIfsIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
  /**
   * Lazily built list of the keyword token types the intention can be offered on.
   */
  private static class Holder {
    private static final List<IElementType> IF_ELSIF_ELEMENT_TYPES = List.of(RubyTokenTypes.kIF, RubyTokenTypes.kELSIF);
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return RBundle.message("ruby.intentions.merge.nested.ifs");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    /* Element, which is selected by user, is "if" or "elsif".
       `RConditionalStatement` consists from one condition and block, which is associated with it.
       The outer conditional statement, which contains nested.
     */
    RConditionalStatement conditionalStatement = PsiTreeUtil.getParentOfType(element, RConditionalStatement.class, false);
    assert conditionalStatement != null;

    // invoke relies on isAvailable having accepted the same element, so these lookups are expected
    // to succeed.
    RIfStatement innerNestedIfStatement = getNestedIfStatement(conditionalStatement);
    assert innerNestedIfStatement != null;

    RCondition outerCondition = conditionalStatement.getCondition();
    RCondition innerCondition = innerNestedIfStatement.getCondition();
    assert outerCondition != null && innerCondition != null;

    // modify the nested `if` conditions
    innerCondition.replace(createConjunctionCondition(outerCondition, innerCondition));

    // Inner elsif branches also get the outer condition prepended; otherwise `elsif c` would fire
    // after merging even when the outer condition is false.
    for (RElsifBlock elsifBlock : innerNestedIfStatement.getElsifBlocks()) {
      RCondition condition = elsifBlock.getCondition();
      assert condition != null;
      condition.replace(createConjunctionCondition(outerCondition, condition));
    }

    RElseBlock elseBlock = innerNestedIfStatement.getElseBlock();
    // The inner else becomes `elsif outer`, so it still runs only when the outer condition held.
    // For example, `if a; if b; x; else; y; end; end` ends up as `if a && b; x; elsif a; y; end`.
    // The elsif is taken from a throwaway `if _ elsif ... end` parsed from text. A newline follows
    // the body only when the body is non-empty.
    if (elseBlock != null) {
      String elseBlockBody = elseBlock.getBody().getText();
      String blockText = String.format("if _\nelsif %s\n%s%send",
                                       outerCondition.getText(),
                                       elseBlockBody,
                                       !elseBlockBody.isEmpty() ? "\n" : "");
      List<RElsifBlock> elsifBlocks =
        ((RIfStatement)RubyElementFactoryCore.createElementFromText(element, blockText)).getElsifBlocks();
      RElsifBlock newElsifBlock = elsifBlocks.get(0);

      elseBlock.replace(newElsifBlock);
    }

    /* Process postponed PSI changes and unblock the document,
       so that the nested if `end` and header can be deleted directly in the document.
     */
    Document document = editor.getDocument();
    // Pending PSI edits must be flushed before the document can be changed directly.
    PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);

    // Remove end of nested if and whitespaces before
    PsiElement end = innerNestedIfStatement.getLastChild();
    // When the token before the inner `end` (skipping whitespace) is an end-of-line, it is deleted
    // along with `end` so no blank line remains.
    PsiElement eol = PsiTreeUtil.skipWhitespacesBackward(end);
    TextRange endRange = RubySpaceUtil.isEol(eol) ? end.getTextRange().union(eol.getTextRange())
                                                  : end.getTextRange();

    // Remove nested if header
    TextRange ifKeywordRange = new TextRange(element.getTextRange().getEndOffset(), innerNestedIfStatement.getTextOffset() + 2);

    // The header range runs from the end of the caret keyword to two characters past the inner
    // `if` start. It therefore also removes the outer condition, which the rewritten inner
    // condition already contains. The later `end` range is deleted first so the earlier header
    // offsets stay valid.
    document.deleteString(endRange.getStartOffset(), endRange.getEndOffset());
    document.deleteString(ifKeywordRange.getStartOffset(), ifKeywordRange.getEndOffset());
    PsiDocumentManager.getInstance(project).commitDocument(document);

    // The reformat end is the old start of the `end` range shifted left by the removed header. For
    // example, an `end` range of 40..45 and a header of 3..10 give 45 - 5 - 7 = 33.
    int endOffset = endRange.getEndOffset() - endRange.getLength() - ifKeywordRange.getLength();
    CodeStyleManager.getInstance(project)
      .reformatText(element.getContainingFile(), element.getTextOffset(), endOffset);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    // Only offered on an `if`/`elsif` keyword token outside template files.
    if (!Holder.IF_ELSIF_ELEMENT_TYPES.contains(PsiUtilCore.getElementType(element)) ||
        TemplateLanguageUtil.isInsideTemplateFile(element)) {
      return false;
    }

    RIfStatement outerIfStatement = PsiTreeUtil.getParentOfType(element, RIfStatement.class, false);
    // findPrevParent gives the child of the outer `if` holding the caret. An else block, or an
    // elsif after that child, would be reached differently once the conditions are merged, so
    // either rejects the intention.
    if (outerIfStatement == null
        || outerIfStatement.getElseBlock() != null
        || PsiTreeUtil.getNextSiblingOfType(PsiTreeUtil.findPrevParent(outerIfStatement, element), RElsifBlock.class) != null) {
      return false;
    }

    RConditionalStatement conditionalStatement = PsiTreeUtil.getParentOfType(element, RConditionalStatement.class);
    if (conditionalStatement == null || conditionalStatement.getCondition() == null) {
      return false;
    }

    /* CAN'T transform if statement which has nodes besides nested if.
       outer if must consist of only one statement,
       otherwise the intention will change the semantics of the program
     */
    RCompoundStatement conditionalBlock = getCompoundStatement(conditionalStatement);
    // A comment directly in the block rejects the intention.
    if (conditionalBlock == null || PsiTreeUtil.countChildrenOfType(conditionalBlock, PsiComment.class) > 0) {
      return false;
    }

    RIfStatement nestedIfStatement = getNestedIfStatement(conditionalStatement);
    // Null when the block has more than one statement or its only statement is not an `if`. Every
    // inner branch needs a condition so it can be conjoined.
    if (nestedIfStatement == null
        || nestedIfStatement.getCondition() == null
        || ContainerUtil.or(nestedIfStatement.getElsifBlocks(), e -> e.getCondition() == null)) {
      return false;
    }

    // The plain title is used only when the inner `if` has neither elsif nor else; otherwise the
    // title warns about changed semantics.
    if (nestedIfStatement.getElsifBlocks().isEmpty() && nestedIfStatement.getElseBlock() == null) {
      setText(RBundle.message("ruby.intentions.merge.nested.ifs"));
    }
    else {
      setText(RBundle.message("ruby.intentions.merge.nested.ifs.changes.semantics"));
    }
    return true;
  }

  @NotNull
  private static RPsiElement createConjunctionCondition(@NotNull RCondition first, @NotNull RCondition second) {
    // The condition's first child is used when it is an RPsiElement; otherwise the condition node
    // itself is used.
    RPsiElement firstCondition = ObjectUtils.coalesce(ObjectUtils.tryCast(first.getFirstChild(), RPsiElement.class), first);
    RPsiElement secondCondition = ObjectUtils.coalesce(ObjectUtils.tryCast(second.getFirstChild(), RPsiElement.class), second);

    // manage parentheses
    RBoolBinExpression expression = (RBoolBinExpression)RubyElementFactoryCore.createElementFromText(first, "a && b");
    RPsiElement leftOperand = expression.getLeftOperand();
    if (RubyReplaceExpressionUtil.isNeedParenthesis(leftOperand, firstCondition)) {
      leftOperand.replace(RubyElementFactoryCore.createElementFromText(first, "(" + firstCondition.getText() + ")"));
    }
    else {
      leftOperand.replace(firstCondition);
    }

    RPsiElement rightOperand = expression.getRightOperand();
    assert rightOperand != null;
    if (RubyReplaceExpressionUtil.isNeedParenthesis(rightOperand, secondCondition)) {
      rightOperand.replace(RubyElementFactoryCore.createElementFromText(first, "(" + secondCondition.getText() + ")"));
    }
    else {
      rightOperand.replace(secondCondition);
    }

    return expression;
  }

  @Nullable
  private static RCompoundStatement getCompoundStatement(@NotNull RConditionalStatement conditionalStatement) {
    // Only if and elsif bodies are handled; any other conditional statement gives null, which
    // makes the intention unavailable.
    if (conditionalStatement instanceof RIfStatement) {
      return ((RIfStatement)conditionalStatement).getThenBlock();
    }
    else if (conditionalStatement instanceof RElsifBlock) {
      return ((RElsifBlock)conditionalStatement).getBody();
    }
    return null;
  }

  @Nullable
  private static RIfStatement getNestedIfStatement(@NotNull RConditionalStatement conditionalStatement) {
    // getOnlyItem yields null unless the block holds exactly one statement.
    PsiElement statement =
      Optional.ofNullable(getCompoundStatement(conditionalStatement))
        .map(RCompoundStatement::getStatements)
        .map(ContainerUtil::getOnlyItem)
        .orElse(null);
    return ObjectUtils.tryCast(statement, RIfStatement.class);
  }
}
