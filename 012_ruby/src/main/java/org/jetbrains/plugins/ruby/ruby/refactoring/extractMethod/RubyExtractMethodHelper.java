/*
 * Handles the two extraction cases: a single expression and a run of statements. Each asks for a
 * name first and builds the definition and call text from the fragment's input and output variable
 * names. Then, in one write command, it inserts the definition and replaces the selection with the
 * call, selecting the call. Cancelling or entering an invalid name stops before any change.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.extractMethod;

import com.intellij.codeInsight.codeFragment.CodeFragment;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;

/**
 * Extracts the selection into a new method placed before the method that holds it (or before the
 * selected statement at top level). The fragment's inputs become parameters; its outputs are
 * returned and assigned back at the call site, which takes the selection's place.
 */
public class RubyExtractMethodHelper extends RubyExtractMethodHelperBase {
  /**
   * The class holds no state, so one shared instance serves all callers.
   */
  public static final RubyExtractMethodHelper HELPER = new RubyExtractMethodHelper();

  @Override
  protected void handleExtractFromExpression(Project project, Editor editor, CodeFragment codeFragment, RPsiElement rExpression) {
    final String name = askName(project);
    if (name == null) return;
    // For example, inputs a and b give "a, b", used both as the parameter list and as the
    // arguments, so each name means the same variable on both sides.
    final String parameters = String.join(", ", codeFragment.getInputVariables());
    run(project, () -> {
      // The body is just the expression, so its value becomes the method's implicit return. Output
      // variables are not consulted here.
      insertMethod(rExpression, "def " + name + "(" + parameters + ")\n" + rExpression.getText() + "\nend");
      // The method is inserted before the replacement because insertMethod locates its anchor from
      // rExpression, which must still be in the tree.
      final PsiElement call = rExpression.replace(RubyElementFactoryCore.createExpressionFromText(rExpression, name + "(" + parameters + ")"));
      setSelectionAndCaret(editor, call);
    });
  }

  @Override
  protected void handleExtractFromStatements(Project project, Editor editor, CodeFragment codeFragment,
                                             RPsiElement statement1, RPsiElement statement2) {
    final String name = askName(project);
    if (name == null) return;
    final String parameters = String.join(", ", codeFragment.getInputVariables());
    final String outputs = String.join(", ", codeFragment.getOutputVariables());
    final List<PsiElement> elements = collectElements(statement1, statement2);
    final StringBuilder body = new StringBuilder();
    // The text is captured before the write action, while the statements are still in place;
    // replaceElements removes them later.
    for (PsiElement element : elements) body.append(element.getText());
    run(project, () -> {
      // For example, outputs x and y end the body with "return x, y" and give the call "x, y =
      // name(a)", using Ruby multiple assignment.
      insertMethod(statement1, "def " + name + "(" + parameters + ")\n" + body + (outputs.isEmpty() ? "" : "\nreturn " + outputs) + "\nend");
      final String callText = (outputs.isEmpty() ? "" : outputs + " = ") + name + "(" + parameters + ")";
      final PsiElement call = replaceElements(elements, RubyElementFactoryCore.createExpressionFromText(statement1, callText));
      setSelectionAndCaret(editor, call);
    });
  }

  /** The method name the user types; a default one in tests; null when cancelled or not a method name. */
  private static String askName(Project project) {
    // Test mode skips the dialog and uses a fixed name.
    final String name = ApplicationManager.getApplication().isUnitTestMode()
                        ? "extracted"
                        : Messages.showInputDialog(project, RBundle.message("refactoring.extract.method.name.prompt"),
                                                   RubyExtractMethodHandler.getDialogTitle(), null, "", null);
    // A cancelled dialog returns null.
    return name != null && TextUtil.isIdentifier(name) ? name : null;
  }

  private static void run(Project project, Runnable action) {
    // executeCommand makes the whole edit one undoable command, and WriteAction permits the PSI
    // changes.
    CommandProcessor.getInstance().executeCommand(project, () -> WriteAction.run(action::run),
                                                  RubyExtractMethodHandler.getDialogTitle(), null);
  }

  private static void insertMethod(PsiElement place, String methodText) {
    final RMethod method = PsiTreeUtil.getParentOfType(place, RMethod.class);
    // The enclosing method is preferred, so the new def becomes its sibling rather than being
    // nested inside it. Otherwise the statement holding the selection is used.
    final PsiElement anchor = method != null ? method : RubyPsiUtilCore.getStatement(place);
    // With no anchor or no parsed method nothing is inserted, but the caller still replaces the
    // selection with the call.
    if (anchor == null || anchor.getParent() == null) return;
    final PsiElement newMethod = RubyElementFactoryCore.createElementFromText(anchor, methodText);
    final PsiElement lineBreaks = RubyElementFactoryCore.createNewLine(anchor);
    if (newMethod == null) return;
    // Both are added before the anchor in this order, giving def, line break, then the anchor.
    anchor.getParent().addBefore(newMethod, anchor);
    if (lineBreaks != null) anchor.getParent().addBefore(lineBreaks, anchor);
  }
}
