/*
 * Applies De Morgan's law to a Ruby boolean binary expression. findMatchingElement climbs to the
 * top of a run of the same operator. convertBoolBinExpression builds text with the switched
 * operator and every operand negated. invoke then chooses how to keep the meaning. An enclosing
 * negation is dropped. A condition of an if/unless/modifier statement gets its keyword flipped, or
 * its branches swapped. Anything else is wrapped in a negation. When the replaced node sits inside
 * another boolean expression, that expression is re-parsed from its text afterwards.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.operators;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.actions.intention.RubyMutablyNamedIntention;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBlockStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RConditionalStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RModifierStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolBinExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolNegExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RBoolBinExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyReplaceExpressionUtil;

public final class DemorgansIntention extends RubyMutablyNamedIntention<RBoolBinExpression> implements DumbAware {

  @Override
  @NotNull
  public String getFamilyName() {
    return RBundle.message("ruby.intentions.demorgans");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    final RBoolBinExpression expression = findMatchingElement(project, editor, element);
    if (expression == null) return;

    // An empty string means no switched operator exists or a right operand is missing, so nothing
    // is changed.
    final String convertedExpressionText = convertBoolBinExpression(expression);
    if (convertedExpressionText.isEmpty()) return;

    final PsiElement elementToReplace = getParenthesizedAncestor(expression);
    final PsiElement parent = elementToReplace.getParent();
    final RPsiElement convertedExpression = RubyElementFactoryCore.createElementFromText(element, convertedExpressionText);
    // `!(a && b)` becomes the converted text directly, because the outer negation cancels the
    // negation implied by the switch.
    if (elementToReplace instanceof RBoolNegExpression) {
      // Inside a parent boolean expression, the bare converted text can bind differently. It can
      // skip the priority check only when it is already parenthesized or is itself a negation.
      if (parent instanceof RBoolBinExpression &&
          !((convertedExpression instanceof RGroupedExpression && RubyPsiUtil.isInParentheses(convertedExpression)) ||
            convertedExpression instanceof RBoolNegExpression)) {
        checkForBrokenPriorityAndReplace(element.getContainingFile(),
                                         elementToReplace,
                                         (RBoolBinExpression)parent,
                                         expression,
                                         convertedExpressionText);
      }
      else {
        elementToReplace.replace(convertedExpression);
      }
    }
    else {
      // Without an enclosing negation, the result must be negated somewhere. The code prefers
      // flipping the conditional's keyword, and otherwise wraps the converted expression in a
      // negation.
      if (isConditionToReplace(parent)) {
        replaceConditional(element.getContainingFile(), (RConditionalStatement)parent.getParent(), convertedExpressionText);
      }
      else {
        elementToReplace.replace(RubyRefactoringUtil.negateExpression(convertedExpression));
      }
    }
    // The text was spliced into an existing operator node, so its tree may not match how the new
    // text would parse.
    if (parent instanceof RBoolBinExpression) {
      restorePsiTree((RBoolBinExpression)parent);
    }
  }

  @Nullable
  @Override
  protected String getTextForElement(@NotNull RBoolBinExpression element) {
    final IElementType operation = element.getOperationType();
    final IElementType switchedOperation = RBoolBinExpressionImpl.getSwitchedOperation(operation);
    // A null text hides the intention for operators that have no switched counterpart.
    if (switchedOperation == null) return null;
    final PsiElement elementToReplace = getParenthesizedAncestor(element);
    final PsiElement parent = elementToReplace.getParent();
    // Also hidden when the enclosing block statement has no end token, which is the case
    // replaceConditional refuses to rewrite.
    if(parent.getParent() instanceof RBlockStatement && ((RBlockStatement)parent.getParent()).getEndToken() == null) return null;
    return RBundle.message("ruby.intentions.replace.with", operation.toString(), switchedOperation.toString());
  }

  @Override
  @Nullable
  protected RBoolBinExpression findMatchingElement(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    // Strict lookup: the caret element itself is not matched. The expression needs a right operand
    // and a switchable operator.
    RBoolBinExpression boolBinExpression = PsiTreeUtil.getParentOfType(element, RBoolBinExpression.class);
    if (boolBinExpression == null ||
        boolBinExpression.getRightOperand() == null ||
        RBoolBinExpressionImpl.getSwitchedOperation(boolBinExpression.getOperationType()) == null) {
      return null;
    }
    final IElementType operation = boolBinExpression.getOperationType();
    // Climbs while the parent uses the same operator. With `a && b && c` parsed as `((a && b) &&
    // c)` and the caret on `a`, the outer node is returned, so the whole run is converted.
    while (boolBinExpression.getParent() instanceof RBoolBinExpression &&
           operation == ((RBoolBinExpression)boolBinExpression.getParent()).getOperationType()) {
      boolBinExpression = (RBoolBinExpression) boolBinExpression.getParent();
    }
    return boolBinExpression;
  }

  // re-creates the expression from its text so the PSI tree matches the new operator structure
  private static void restorePsiTree(@NotNull RBoolBinExpression element) {
    // If this expression is the right operand of a same-operator parent, re-parsing starts one
    // level higher so the whole run is rebuilt together.
    if (element.getParent() instanceof RBoolBinExpression &&
        element.getOperationType() == ((RBoolBinExpression)element.getParent()).getOperationType() &&
        ((RBoolBinExpression)element.getParent()).getRightOperand() == element) {
      element = (RBoolBinExpression)element.getParent();
    }
    element.replace(RubyElementFactoryCore.createElementFromText(element, element.getText()));
  }

  private static void checkForBrokenPriorityAndReplace(@NotNull final PsiFile file,
                                                       @NotNull final PsiElement elementToReplace,
                                                       @NotNull final RBoolBinExpression parentExpression,
                                                       @NotNull final RBoolBinExpression element,
                                                       @NotNull final String convertedExpression) {
    final IElementType parentType = parentExpression.getOperationType();
    // type is the operator the converted text uses, and it is compared against the parent's
    // operator.
    final IElementType type = RBoolBinExpressionImpl.getSwitchedOperation(element.getOperationType());
    if (type == null) {
      elementToReplace.replace(RubyElementFactoryCore.createElementFromText(file, convertedExpression));
      return;
    }
    final int priority = RubyReplaceExpressionUtil.getBinaryTypePriority(type);
    final int parentPriority = RubyReplaceExpressionUtil.getBinaryTypePriority(parentType);
    // The text goes in bare when the parent's priority does not exceed the new operator's, unless
    // the priorities are equal, the operators differ, and the expression sits in the parent's
    // right operand. For example, equal priorities with different operators on the right side get
    // parentheses.
    if (parentPriority <= priority &&
        (parentType == type ||
         parentPriority != priority ||
         !PsiTreeUtil.isAncestor(parentExpression.getRightOperand(), element, false))) {
      elementToReplace.replace(RubyElementFactoryCore.createElementFromText(file, convertedExpression));
    }
    else {
      elementToReplace.replace(RubyElementFactoryCore.createElementFromText(file, "(" + convertedExpression + ")"));
    }
  }


  @NotNull
  private static String convertBoolBinExpression(@NotNull RBoolBinExpression boolBinExpression) {
    final IElementType operationType = RBoolBinExpressionImpl.getSwitchedOperation(boolBinExpression.getOperationType());
    if (operationType == null) return "";
    final String operation = operationType.toString();
    // Walks the left-leaning run of the same operator, prepending each negated right operand. For
    // `a && b && c`: first `¬c`, then ` || ¬c`, then `¬b || ¬c`, and finally `¬a || ¬b || ¬c` once
    // the leftmost operand `a` is reached.
    RPsiElement current = boolBinExpression;
    StringBuilder result = new StringBuilder();
    while (current instanceof RBoolBinExpression && ((RBoolBinExpression)current).getOperationType() == boolBinExpression.getOperationType()) {
      final RPsiElement rightOperand = ((RBoolBinExpression)current).getRightOperand();
      if (rightOperand == null) return "";
      // An operand of the form `!(…)` has its negated text wrapped in an extra pair of
      // parentheses.
      if (rightOperand instanceof RBoolNegExpression && ((RBoolNegExpression)rightOperand).getElement() instanceof RGroupedExpression) {
        result.insert(0, "(" + RubyRefactoringUtil.negateExpression(rightOperand).getText() + ")");
      }
      else {
        result.insert(0, RubyRefactoringUtil.negateExpression(rightOperand).getText());
      }
      result.insert(0, " " + operation + " ");
      current = ((RBoolBinExpression)current).getLeftOperand();
    }
    if (current instanceof RBoolNegExpression && ((RBoolNegExpression)current).getElement() instanceof RGroupedExpression) {
      result.insert(0, "(" + RubyRefactoringUtil.negateExpression(current).getText() + ")");
    }
    else {
      result.insert(0, RubyRefactoringUtil.negateExpression(current).getText());
    }
    return result.toString();
  }

  private static void replaceConditional(@NotNull PsiFile file, @NotNull RConditionalStatement conditional, @NotNull String negatedExpression) {
    // No negative keyword, a block without `end`, or a conditional that is neither a block nor a
    // modifier all leave the code unchanged.
    final IElementType replacedKeyword = RubyPsiUtil.getNegativeKeyword(conditional);
    if (replacedKeyword == null) return;
    String replacement;
    if (conditional instanceof RBlockStatement) {
      if (((RBlockStatement)conditional).getEndToken() == null) return;
      replacement = getBlockReplacement(conditional, negatedExpression, replacedKeyword);
    }
    else if (conditional instanceof RModifierStatement) {
      // Modifier form: `cmd if x` is rebuilt as the command, the flipped keyword and the converted
      // condition.
      replacement = ((RModifierStatement)conditional).getCommand().getText() + " " + replacedKeyword.toString() + " " + negatedExpression;
    }
    else {
      return;
    }
    conditional.replace(RubyElementFactoryCore.createElementFromText(file, replacement));
  }

  @NotNull
  private static String getBlockReplacement(@NotNull RConditionalStatement conditional, @NotNull String negatedExpression,
                                            @NotNull IElementType replacedKeyword) {
    // An if with an else keeps `if` and swaps the two bodies. The text between condition and
    // then-body and between the bodies, which includes `else`, is reused. Everything after the
    // else body, such as `end`, is appended. All offsets are relative to the statement's start.
    if (conditional instanceof RIfStatement && ((RIfStatement)conditional).getElseBlock() != null) {
      final RIfStatement ifStatement = (RIfStatement)conditional;
      final RCompoundStatement thenStatement = ifStatement.getThenBlock();
      final RCompoundStatement elseStatement = ifStatement.getElseBlock().getBody();
      final int statementOffset = ifStatement.getTextRange().getStartOffset();
      final int elseEnd = elseStatement.getTextRange().getEndOffset() - statementOffset;
      final String betweenThenElse = getTextBetween(ifStatement, thenStatement, elseStatement);
      final String betweenConditionThen = getTextBetween(ifStatement, ifStatement.getCondition(), thenStatement);
      return RubyTokenTypes.kIF.toString() + " " +
             negatedExpression + betweenConditionThen + elseStatement.getText() +
             betweenThenElse + thenStatement.getText() + ifStatement.getText().substring(elseEnd);
    }
    // Other blocks keep everything after the condition unchanged and only swap the keyword in
    // front of the converted condition.
    final int offset = conditional.getCondition().getTextRange().getStartOffset() +
                       conditional.getCondition().getTextLength() - conditional.getTextRange().getStartOffset();
    final String body = conditional.getText().substring(offset);
    return replacedKeyword.toString() + " " + negatedExpression + body;
  }

  @NotNull
  private static String getTextBetween(@NotNull PsiElement parent, @NotNull PsiElement start, @NotNull PsiElement end) {
    final int parentOffset = parent.getTextRange().getStartOffset();
    // Returns the parent's text from the end of start to the beginning of end. start must precede
    // end inside parent.
    final int startOffset = start.getTextRange().getEndOffset() - parentOffset;
    final int endOffset = end.getTextRange().getStartOffset() - parentOffset;
    return parent.getText().substring(startOffset, endOffset);
  }

  @NotNull
  private static PsiElement getParenthesizedAncestor(@NotNull PsiElement element) {
    final PsiElement ancestor;
    // Climbs out of redundant parentheses. `((a && b))` climbs to the outer group, but only while
    // each group holds exactly one statement.
    while (element.getParent() instanceof RCompoundStatement &&
           element.getParent().getParent() instanceof RGroupedExpression &&
           RubyPsiUtil.isInParentheses((RPsiElement)element.getParent().getParent()) &&
           ((RCompoundStatement)element.getParent()).getStatements().size() == 1) {
      element = element.getParent().getParent();
    }
    // An enclosing `!` is returned instead, so invoke replaces the negation together with its
    // operand.
    if (element.getParent() instanceof RBoolNegExpression) {
      ancestor = element.getParent();
    } else {
      ancestor = element;
    }
    return ancestor;
  }

  private static boolean isConditionToReplace(@NotNull final PsiElement candidate) {
    // Only conditions of conditional statements qualify. An if with elsif branches is excluded and
    // falls back to plain negation.
    return candidate instanceof RCondition && candidate.getParent() instanceof RConditionalStatement &&
           (!(candidate.getParent() instanceof RIfStatement) || ((RIfStatement)candidate.getParent()).getElsifBlocks().isEmpty());
  }
}
