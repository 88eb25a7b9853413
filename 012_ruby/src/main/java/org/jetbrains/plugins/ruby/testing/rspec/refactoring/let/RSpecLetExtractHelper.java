/*
 * Carries out the RSpec extract-let refactoring. Each entry point, one for a single expression and
 * one for a range of statements, builds the block text of the let and passes it, with the selected
 * elements, to extract. extract checks the code fragment and asks for a name. It then inserts the
 * let above the enclosing example or hook statement and replaces the selection with the name, all
 * inside one command and write action.
 */
package org.jetbrains.plugins.ruby.testing.rspec.refactoring.let;

import com.intellij.codeInsight.codeFragment.CodeFragment;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.List;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.refactoring.extractMethod.RubyExtractMethodHelperBase;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

/**
 * Extracts the selection into {@code let(:name) { ... }} placed before the example or hook that holds it (or before
 * the selected statement), and puts the name in the selection's place. A let takes no parameters, so a selection that
 * reads locals of its example cannot be extracted.
 */
final class RSpecLetExtractHelper extends RubyExtractMethodHelperBase {
  /**
   * The class holds no state, so one shared instance serves every call.
   */
  static final RSpecLetExtractHelper HELPER = new RSpecLetExtractHelper();

  @Override
  protected void handleExtractFromExpression(Project project, Editor editor, CodeFragment codeFragment, RPsiElement rExpression) {
    // An expression becomes a one-line brace block, so selecting user.name yields a block text of
    // { user.name }.
    extract(project, editor, codeFragment, List.of(rExpression), " { " + rExpression.getText() + " }");
  }

  @Override
  protected void handleExtractFromStatements(Project project, Editor editor, CodeFragment codeFragment,
                                             RPsiElement statement1, RPsiElement statement2) {
    // The statements from the first to the last selected one are collected. Their texts are
    // appended with no separator added, and the result is wrapped in do ... end on separate lines.
    final List<PsiElement> elements = collectElements(statement1, statement2);
    final StringBuilder body = new StringBuilder();
    for (PsiElement element : elements) body.append(element.getText());
    extract(project, editor, codeFragment, elements, " do\n" + body + "\nend");
  }

  private static void extract(Project project, Editor editor, CodeFragment codeFragment, List<? extends PsiElement> elements,
                              String block) {
    // Input variables are values the fragment reads from outside the selection. A let takes no
    // parameters, so any such variable ends the refactoring with an error hint and no change.
    if (!codeFragment.getInputVariables().isEmpty()) {
      CommonRefactoringUtil.showErrorHint(project, editor, RBundle.message(
        "rspec.refactoring.extract.let.error.cannot.perform.refactoring.using.selected.elements"),
        RSpecLetExtractRefactoringHandler.getRspecDialogTitle(), RSpecLetExtractRefactoringHandler.HELP_ID);
      return;
    }
    // Tests cannot answer a dialog, so unit-test mode uses the fixed name extracted.
    final String name = ApplicationManager.getApplication().isUnitTestMode()
                        ? "extracted"
                        : Messages.showInputDialog(project, RBundle.message("rspec.refactoring.extract.let.name.prompt"),
                                                   RSpecLetExtractRefactoringHandler.getRspecDialogTitle(), null, "", null);
    // A cancelled dialog gives null; a name that TextUtil.isIdentifier rejects also ends the
    // refactoring, with no message.
    if (name == null || !TextUtil.isIdentifier(name)) return;
    final PsiElement first = elements.get(0);
    CommandProcessor.getInstance().executeCommand(project, () -> WriteAction.run(() -> {
      // The let goes above the example or before/after hook that encloses the selection; outside
      // any such scope the anchor is the statement that holds the first selected element.
      final PsiElement scope = RSpecUtil.getSimpleCoveringExampleOrBeforeAfterScope(first);
      final PsiElement anchor = RubyPsiUtilCore.getStatement(scope != null ? scope : first);
      // Without an anchor that has a parent there is nowhere to insert, so the command ends with
      // no change.
      if (anchor == null || anchor.getParent() == null) return;
      // The let source is RSpecUtil.LET_CALL_NAME, then (:name), then the block text built by the
      // caller.
      final PsiElement let = RubyElementFactoryCore.createElementFromText(anchor, RSpecUtil.LET_CALL_NAME + "(:" + name + ")" + block);
      final PsiElement lineBreak = RubyElementFactoryCore.createNewLine(anchor);
      if (let == null) return;
      // Both inserts use the same anchor, so the let comes first and the line break sits between
      // it and the anchor.
      anchor.getParent().addBefore(let, anchor);
      if (lineBreak != null) anchor.getParent().addBefore(lineBreak, anchor);
      // The selected elements are replaced by a reference to the new name, and the editor's
      // selection and caret move to the replacement.
      setSelectionAndCaret(editor, replaceElements(elements, RubyElementFactoryCore.createExpressionFromText(first, name)));
    }), RSpecLetExtractRefactoringHandler.getRspecDialogTitle(), null);
  }
}
