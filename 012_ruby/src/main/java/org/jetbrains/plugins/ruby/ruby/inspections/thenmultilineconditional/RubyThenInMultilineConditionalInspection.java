/*
 * Flags the then keyword on if and unless statements that span more than one line, and offers to
 * delete it. Both statement kinds share one check, which locates the token after the condition and
 * compares the line of the statement's first child with that of its last child. Lines come from
 * the editor Document for the containing file, so the check is skipped when no document is
 * available. A shared helper recognises the then token both when reporting and when fixing.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.thenmultilineconditional;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RConditionalStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUnlessStatement;

public final class RubyThenInMultilineConditionalInspection extends LocalInspectionTool {

  private static class RubyThenInMultilineConditionalVisitor extends RubyInspectionVisitor {

    RubyThenInMultilineConditionalVisitor(final ProblemsHolder holder) {
      super(holder);
    }

    public void visitRIfStatement(@NotNull final RIfStatement ifStatement) {
      checkConditionalStatement(ifStatement);
    }

    public void visitRUnlessStatement(@NotNull final RUnlessStatement rUnlessStatement) {
      checkConditionalStatement(rUnlessStatement);
    }

    private void checkConditionalStatement(@NotNull final RConditionalStatement conditionalStatement) {
      final RCondition condition = conditionalStatement.getCondition();
      // Without a node after the condition, there is nowhere for a then keyword to be.
      if (condition == null || condition.getNextSibling() == null) return;

      // The token sought is two siblings past the condition, with one element such as whitespace
      // assumed in between; a then placed elsewhere is not matched.
      final PsiElement element = condition.getNextSibling().getNextSibling();
      if (!isThenTokenType(element)) return;

      // Start offsets of the first and last children, for example the if keyword and the closing
      // end, decide whether the statement spans lines.
      final int firstChildOffset = conditionalStatement.getFirstChild().getTextRange().getStartOffset();
      final int lastChildOffset = conditionalStatement.getLastChild().getTextRange().getStartOffset();

      final PsiFile file = conditionalStatement.getContainingFile();
      if (file == null) return;
      final Document document = PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
      if (document == null) return;

      if (document.getLineNumber(firstChildOffset) != document.getLineNumber(lastChildOffset)) {
        registerProblem(element,
                        RBundle.message("inspection.then.in.multiline.conditional"),
                        new ThenInMultiLineConditionalFix());
      }
    }

  }

  private static class ThenInMultiLineConditionalFix extends RubyFix {

    @Override
    protected void doFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) throws IncorrectOperationException {
      final PsiElement element = descriptor.getPsiElement();
      // The element is checked again before deleting, so only a then token is ever removed.
      if (!isThenTokenType(element)) return;
      element.delete();
    }

    @NotNull
    public String getFamilyName() {
      return RBundle.message("inspection.then.in.multiline.conditional.msg");
    }
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyThenInMultilineConditionalVisitor(holder);
  }

  private static boolean isThenTokenType(final PsiElement element) {
    // Null-safe, so callers can pass a missing sibling or an element without a node and just get
    // false.
    return element != null && element.getNode() != null && element.getNode().getElementType() == RubyTokenTypes.kTHEN;
  }
}
