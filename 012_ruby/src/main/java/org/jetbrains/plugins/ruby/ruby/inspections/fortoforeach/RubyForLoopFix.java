/*
 * Quick fix that rewrites a Ruby for loop as a call to each with a block, keeping the loop
 * variables and the body text. doFix gets the for statement as the parent of the flagged element,
 * builds replacement source from its text, parses that source and swaps it in.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.fortoforeach;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RForStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RRangeExpression;

public class RubyForLoopFix extends RubyFix {
  @Override
  protected void doFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) throws IncorrectOperationException {
    PsiElement element = descriptor.getPsiElement();
    // The inspection flags the statement's first child, so the parent is the for statement itself.
    RForStatement forStatement = (RForStatement) element.getParent();
    PsiElement replacement = RubyElementFactoryCore.createElementFromText(element, createReplacementText(forStatement));
    forStatement.replace(replacement);
  }

  private static String createReplacementText(RForStatement forStatement) {
    String variables = forStatement.getVariable().getText();
    RPsiElement loopExpression = forStatement.getExpression();
    // A range is wrapped in parentheses because 1..3.each would call each on 3 alone.
    String expression = loopExpression instanceof RRangeExpression ? "(" + loopExpression.getText() + ")" : loopExpression.getText();
    // Both offsets are relative to the statement's own text, so body is everything between the
    // loop expression and the end keyword. For a loop over 1..3 whose body is puts x, body is "
    // do\n  puts x\n".
    int startOffset = loopExpression.getTextRange().getEndOffset() - forStatement.getTextRange().getStartOffset();
    final ASTNode endToken = forStatement.getEndToken();
    int endOffset = endToken != null ? endToken.getStartOffset() - forStatement.getTextRange().getStartOffset() : 0;
    String body = forStatement.getText().substring(startOffset, endOffset);
    // drop the optional "do" keyword that follows the loop expression
    if (body.startsWith(" do\n")) {
      body = body.replaceFirst("\\s+do\\n", "\n");
    }
    return expression + ".each { |" + variables + "|" + body + "}";
  }

  @Override
  @NotNull
  public String getFamilyName() {
    return RBundle.message("inspection.for.to.each.quickfix.message");
  }
}
