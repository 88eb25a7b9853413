/*
 * Adds parentheses around operands of nested binary and ternary expressions where the grouping is
 * not obvious. A visitor does the work in two modes: SEARCH only records whether some operand
 * qualifies, and MODIFY also replaces each qualifying operand with a parenthesized copy. The
 * lookup climbs from the caret element to the first ancestor that the search flags, then up to the
 * outermost enclosing binary or ternary expression. Invoking repeats that lookup and runs the
 * modify visitor on that root, so a whole operator chain is rewritten at once.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.operators;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RTernaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyReplaceExpressionUtil;

public final class RubyAddClarifyingParenthesesIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return RBundle.message("ruby.intentions.add.clarifying.parentheses");
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getText() {
    return RBundle.message("ruby.intentions.add.clarifying.parentheses");
  }

  public void invoke(@NotNull final Project project,
                     @NotNull final Editor editor,
                     @NotNull final PsiElement element) throws IncorrectOperationException {

    // Repeats the availability lookup; the assert relies on isAvailable having returned true for
    // the same element.
    final PsiElement parent = findUnclearExpression(element);
    assert parent != null;

    parent.accept(new MyUnclearExpressionVisitor(MyUnclearExpressionVisitor.Mode.MODIFY));
  }

  public boolean isAvailable(@NotNull final Project project,
                             @NotNull final Editor editor,
                             @NotNull final PsiElement element) {
    return findUnclearExpression(element) != null;
  }

  // find first element having subelement where there is an unclear expression
  @Nullable
  private static PsiElement findUnclearExpression(@NotNull final PsiElement element) {
    // findFirstParent tests the element itself and then each ancestor, with a fresh SEARCH visitor
    // per candidate, so no flag carries over between candidates.
    PsiElement current = PsiTreeUtil.findFirstParent(element, (PsiElement el) -> {
      final MyUnclearExpressionVisitor mod = new MyUnclearExpressionVisitor(MyUnclearExpressionVisitor.Mode.SEARCH);
      el.accept(mod);
      return mod.hasUnclearExpression();
    });

    // Climbs past directly enclosing binary or ternary expressions so that operands higher up in
    // the same chain are covered by the same invocation.
    while (current != null) {
      PsiElement parent = current.getParent();
      if (parent instanceof RBinaryExpression || parent instanceof RTernaryExpression) {
        current = parent;
      }
      else {
        break;
      }
    }

    return current;
  }

  private static final class MyUnclearExpressionVisitor extends RubyElementVisitor {
    /**
     * When the parent operator is one of these comparison, equality or match operators, its
     * operands are not wrapped, e.g. a + b == c stays unchanged.
     */
    private static final List<IElementType> IGNORED_OPERATION_TYPES = List.of(
      RubyTokenTypes.tCMP,
      RubyTokenTypesCore.tEQ, RubyTokenTypes.tEQQ, RubyTokenTypes.tNEQ,
      RubyTokenTypes.tMATCH, RubyTokenTypes.tNMATCH,
      RubyTokenTypes.tLT, RubyTokenTypes.tLEQ, RubyTokenTypes.tGT, RubyTokenTypes.tGEQ
    );
    private final Mode myMode;
    /**
     * Set once an operand qualifies and never reset, which is why each lookup builds its own
     * visitor.
     */
    private boolean myHasUnclearExpression = false;

    private MyUnclearExpressionVisitor(final @NotNull Mode mode) {
      myMode = mode;
    }

    @Override
    public void visitRBinaryExpression(@NotNull final RBinaryExpression binaryExpression) {
      final RPsiElement left = binaryExpression.getLeftOperand();
      if (left != null) {
        processElement(left, binaryExpression);
      }

      final RPsiElement right = binaryExpression.getRightOperand();
      if (right != null) {
        processElement(right, binaryExpression);
      }
    }

    @Override
    public void visitRTernaryExpression(@NotNull final RTernaryExpression ternaryExpression) {
      final RCondition condition = ternaryExpression.getCondition();
      if (condition != null) {
        // The condition is a wrapper element, so its first child is the expression that gets
        // checked and possibly wrapped.
        processElement(condition.getFirstChild(), ternaryExpression);
      }

      final RPsiElement trueValue = ternaryExpression.getTrueCommand();
      if (trueValue != null) {
        processElement(trueValue, ternaryExpression);
      }

      final RPsiElement falseValue = ternaryExpression.getFalseCommand();
      if (falseValue != null) {
        processElement(falseValue, ternaryExpression);
      }
    }

    private boolean hasUnclearExpression() {
      return myHasUnclearExpression;
    }

    private void processElement(@NotNull final PsiElement child,
                                @NotNull final PsiElement parent) {
      // Recurses before testing the child, so nested operands are handled depth first; in MODIFY
      // mode inner wraps are done before the child's text is read below, and replacing first would
      // send the recursion into the removed element.
      child.accept(this);
      if (needsClarifyingParentheses(child, parent)) {
        myHasUnclearExpression = true;
        if (myMode == Mode.MODIFY) {
          // The parenthesized text is parsed with the parent as context and takes the child's
          // place; the parent itself is not rebuilt.
          child.replace(RubyElementFactoryCore.createElementFromText(parent, "(" + child.getText() + ")"));
        }
      }
    }

    /**
     * Rules in order: a ternary operand always qualifies; under a ternary parent only binary
     * operands do; otherwise both must be binary, the parent operator must not be ignored, and the
     * two operators must differ in getBinaryTypePriority. E.g. a + b * c becomes a + (b * c) when
     * + and * have different priorities.
     */
    private static boolean needsClarifyingParentheses(@NotNull final PsiElement child, @NotNull final PsiElement parent) {
      if (child instanceof RTernaryExpression) {
        return true;
      }
      if (parent instanceof RTernaryExpression) {
        return child instanceof RBinaryExpression;
      }

      final IElementType childOpType = ObjectUtils.doIfCast(child, RBinaryExpression.class, RBinaryExpression::getOperationType);
      final IElementType parentOpType = ObjectUtils.doIfCast(parent, RBinaryExpression.class, RBinaryExpression::getOperationType);

      return childOpType != null && parentOpType != null && // here if either element is ternary, types will be null
             !IGNORED_OPERATION_TYPES.contains(parentOpType) &&
             RubyReplaceExpressionUtil.getBinaryTypePriority(childOpType) != RubyReplaceExpressionUtil.getBinaryTypePriority(parentOpType);
    }

    private enum Mode {
      SEARCH,
      MODIFY
    }
  }
}
