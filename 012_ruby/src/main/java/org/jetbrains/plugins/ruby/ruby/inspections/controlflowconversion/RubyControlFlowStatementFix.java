/*
 * Quick fix that rewrites a conditional statement with the opposite keyword and a negated
 * condition. The constructor captures, as plain text, the current keyword and condition and the
 * replacement keyword with the negated condition; getName builds its label from these. doFix finds
 * the condition from the problem element, keeps the text after the condition for block statements
 * or the command for modifier statements, and replaces the whole statement with an element parsed
 * from the rebuilt text. ExpressionInfo holds only strings, not tree elements.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.controlflowconversion;

import com.intellij.codeInsight.intention.FileModifier;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBlockStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RConditionalStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RModifierStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;

public class RubyControlFlowStatementFix extends RubyFix {
  @NotNull private final ExpressionInfo myOriginal;
  @NotNull private final ExpressionInfo myReplacement;

  /**
   * Throws IllegalArgumentException when the statement is neither a block nor a modifier form, or
   * has no negative keyword; the condition must be non-null, which checkStatement checks before
   * building the fix.
   */
  RubyControlFlowStatementFix(RConditionalStatement statement) {
    myOriginal = getOriginal(statement);
    myReplacement = getReplacement(statement);
  }

  @NotNull
  private static ExpressionInfo getOriginal(RConditionalStatement element) {
    final RCondition condition = element.getCondition();
    assert condition != null;
    if (element instanceof RBlockStatement) {
      // For block statements the first child's text is used as the keyword.
      return new ExpressionInfo(element.getFirstChild().getText(), condition);
    }
    else if (element instanceof RModifierStatement) {
      return new ExpressionInfo(((RModifierStatement)element).getModifierKeyword().getText(), condition);
    }
    throw new IllegalArgumentException();
  }

  @NotNull
  private static ExpressionInfo getReplacement(RConditionalStatement element) {
    final RCondition condition = element.getCondition();
    assert condition != null;
    final PsiElement conditionChild = condition.getFirstChild();
    // Negates the condition's first child, falling back to the condition itself when it has no
    // children.
    final RPsiElement negatedCondition = RubyRefactoringUtil.negateExpression(conditionChild != null ? conditionChild : condition);
    IElementType replacedKeyword = RubyPsiUtil.getNegativeKeyword(element);
    if (replacedKeyword != null) return new ExpressionInfo(replacedKeyword, negatedCondition);
    throw new IllegalArgumentException();
  }

  @Override
  protected void doFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) throws IncorrectOperationException {
    // Moves from the problem element to its parent; when that parent is the conditional statement,
    // its condition becomes the element, so the steps below work on the condition and its own
    // parent.
    PsiElement element = descriptor.getPsiElement().getParent();
    if (element instanceof RConditionalStatement) {
      element = ((RConditionalStatement)element).getCondition();
    }
    if (element == null) return;
    PsiElement parent = element.getParent();
    // Offset of the condition's end relative to the statement start; e.g. a statement at 100 whose
    // condition starts at 107 with length 5 gives 107 + 5 - 100 = 12, so substring(12) is the text
    // after the condition.
    final int offset = element.getTextRange().getStartOffset() + element.getTextLength() - parent.getTextRange().getStartOffset();
    if (parent instanceof RConditionalStatement) {
      String text = "";
      if (parent instanceof RBlockStatement) {
        String body = parent.getText().substring(offset);
        // Block form: new keyword, negated condition, then everything after the original condition
        // kept verbatim.
        text = myReplacement.getType() + " " + myReplacement.getExpression() + body;
      }
      else if (parent instanceof RModifierStatement) {
        final RModifierStatement modifier = (RModifierStatement)parent;
        // Modifier form: `cmd keyword cond` becomes `cmd newKeyword negatedCond`, keeping the
        // command text unchanged.
        text = modifier.getCommand().getText() + " " + myReplacement.getType() + " " + myReplacement.getExpression();
      }
      // If the parent is not a conditional statement, nothing is replaced.
      parent.replace(RubyElementFactoryCore.createElementFromText(element, text));
    }
  }

  @Override
  @NotNull
  public String getName() {
    // The label shows the old and new keyword texts captured when the fix was built.
    return RBundle.message("inspection.control.flow.conversion.quickfix.message", myOriginal.getType(), myReplacement.getType());
  }

  @NotNull
  @Override
  public @Nls String getFamilyName() {
    return RBundle.message("inspection.control.flow.conversion.quickfix.family.name");
  }

  @FileModifier.SafeTypeForPreview
  private static final class ExpressionInfo {
    @NotNull private final String myType;
    @NotNull private final String myExpression;

    private ExpressionInfo(@NotNull String type, @NotNull PsiElement element) {
      myType = type;
      // A grouped expression is stored without its parentheses, e.g. `(a && b)` as `a && b`;
      // anything else keeps its full text.
      myExpression = element instanceof RGroupedExpression ? RubyPsiUtil.deparenthesize((RGroupedExpression)element) : element.getText();
    }

    private ExpressionInfo(@NotNull IElementType type, @NotNull PsiElement element) {
      // An element type supplies its toString text as the keyword.
      this(type.toString(), element);
    }

    public @NotNull String getType() {
      return myType;
    }

    public @NotNull String getExpression() {
      return myExpression;
    }
  }
}
