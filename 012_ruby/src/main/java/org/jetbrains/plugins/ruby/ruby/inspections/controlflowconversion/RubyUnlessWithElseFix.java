/*
 * Turns an unless statement that has an else branch into the matching if statement with the two
 * branches swapped, working only on source text. doFix treats the reported condition's parent as
 * the unless statement. It cuts out the then and else text with the two helpers, joins them around
 * the if, else and end keywords, and replaces the statement with the element parsed from that
 * text. Both helpers measure offsets from the statement's start, so they can index into its
 * getText().
 */
package org.jetbrains.plugins.ruby.ruby.inspections.controlflowconversion;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUnlessStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;

public class RubyUnlessWithElseFix extends RubyFix {

  @Override
  protected void doFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) throws IncorrectOperationException {
    final PsiElement element = descriptor.getPsiElement();
    final PsiElement parent = element.getParent();
    // Requiring both the else block and the end token here means the helpers' zero fallbacks are
    // never reached from this path.
    if (parent instanceof RUnlessStatement && ((RUnlessStatement)parent).getElseBlock() != null && (((RUnlessStatement)parent).getEndToken() != null)) {
      final String thenText = getThenText(element, (RUnlessStatement)parent);
      final String elseText = getElseText((RUnlessStatement)parent);
      final String text =
        RubyTokenTypes.kIF + " " + element.getText() + elseText + RubyTokenTypes.kELSE + thenText + RubyTokenTypes.kEND;
      final RPsiElement newElement = RubyElementFactoryCore.createElementFromText(element, text);
      parent.replace(newElement);
    }
  }

  private static String getThenText(PsiElement conditionExpression, RUnlessStatement unlessStatement) {
    // e is the condition's end in the statement's own coordinates. If the condition ends 8
    // characters into the statement and the else block starts at 12, the then text is characters 8
    // to 11, which is everything between the condition and the else block.
    final int e = conditionExpression.getTextRange().getEndOffset() - unlessStatement.getTextRange().getStartOffset();
    final RElseBlock elseBlock = unlessStatement.getElseBlock();
    int r = 0;
    // Ending at the else block's start keeps the else keyword out of the then text.
    if (elseBlock != null) r = elseBlock.getStartOffsetInParent();
    return unlessStatement.getText().substring(e, r);
  }

  private static String getElseText(RUnlessStatement unlessStatement) {
    final RElseBlock elseBlock = unlessStatement.getElseBlock();
    int s = 0;
    if (elseBlock != null) {
      final PsiElement firstChild = elseBlock.getFirstChild();
      if (firstChild != null) {
        // s skips the else block's first child, which is the leading keyword when the block opens
        // with else. With the block at 12 and a four-character first child, the else text starts
        // at 16.
        s = elseBlock.getStartOffsetInParent() + firstChild.getTextLength();
      }
    }
    final ASTNode endToken = unlessStatement.getEndToken();
    int e = 0;
    if (endToken != null) {
      // The end token's absolute offset is turned into the statement's coordinates, so the else
      // text stops right before end.
      e = endToken.getStartOffset() - unlessStatement.getTextRange().getStartOffset();
    }
    return unlessStatement.getText().substring(s, e);
  }

  @Override
  @NotNull
  public String getFamilyName() {
    return RBundle.message("inspection.unless.with.else.quickfix.message");
  }
}
