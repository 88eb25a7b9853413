/*
 * Base class for Ruby extract-method helpers. Subclasses implement the expression and statement
 * entry points, and the static utilities let them swap a run of sibling elements for a generated
 * call. collectElements gathers the siblings between two boundaries, replaceElements deletes all
 * but the first and replaces the first with the call, and the SimpleMatch overload first rewrites
 * call arguments that a match renamed. setSelectionAndCaret then moves the caret onto the call.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.extractMethod;

import com.intellij.codeInsight.codeFragment.CodeFragment;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.extractMethod.SimpleMatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public abstract class RubyExtractMethodHelperBase {
  protected abstract void handleExtractFromExpression(Project project, Editor editor, CodeFragment codeFragment,
                                                    RPsiElement rExpression);

  protected abstract void handleExtractFromStatements(Project project, Editor editor, CodeFragment codeFragment,
                                                    RPsiElement statement1, RPsiElement statement2);

  /**
   * Walks startElement's parent's children in order, collecting from startElement through
   * endElement inclusive; getChildren(null) applies no filter, so whitespace and comments are
   * included. Children [a, ws, b, ws, c] with start a and end b give [a, ws, b]. If startElement
   * is never met the list is empty, and if endElement is never met collection runs to the last
   * child.
   */
  public static List<PsiElement> collectElements(PsiElement startElement, PsiElement endElement) {
    final ASTNode node1 = startElement.getNode();
    final ASTNode node2 = endElement.getNode();

    final ASTNode parent = startElement.getParent().getNode();
    boolean inside = false;
    List<PsiElement> elementsRange = new ArrayList<>();
    for (ASTNode child : parent.getChildren(null)) {
      if (child == node1) {
        inside = true;
      }
      if (inside) {
        elementsRange.add(child.getPsi());
      }
      if (child == node2) {
        break;
      }
    }
    return elementsRange;
  }

  protected static void setSelectionAndCaret(Editor editor, PsiElement callElement) {
    editor.getSelectionModel().removeSelection();
    // The caret goes to the call's text offset, the start of its first significant token.
    editor.getCaretModel().moveToOffset(callElement.getTextOffset());
  }
  
  /**
   * The list must be non-empty and hold siblings of one parent: the second through last elements
   * are deleted as one child range, then the first is replaced. The element returned by replace is
   * passed back to callers.
   */
  protected static PsiElement replaceElements(List<? extends PsiElement> elementsRange, PsiElement callElement) {
    final PsiElement firstElement = elementsRange.get(0);
    if (elementsRange.size() > 1) {
      final PsiElement parentElement = firstElement.getParent();
      parentElement.deleteChildRange(elementsRange.get(1), elementsRange.get(elementsRange.size() - 1));
    }
    return firstElement.replace(callElement);
  }

  /**
   * Replaces the matched range with the call, substituting changed parameters in the call arguments.
   */
  protected static PsiElement replaceElements(@NotNull SimpleMatch pattern, @NotNull PsiElement callElement) {
    final List<PsiElement> elementsRange = collectElements(pattern.getStartElement(), pattern.getEndElement());
    final Map<String, String> changedParameters = pattern.getChangedParameters();

    // An argument is rewritten only when its whole text is a key of changedParameters, so with
    // mapping x to y the argument `x` becomes `y`, while `x + 1` is left alone.
    if (callElement instanceof RCall) {
      final Set<String> keys = changedParameters.keySet();
      final List<RPsiElement> rExpressions = ((RCall)callElement).getArguments();
      for (RPsiElement rExpression : rExpressions) {
        final String text = rExpression.getText();
        if (text != null && keys.contains(text)) {
          rExpression.replace(RubyElementFactoryCore.createExpressionFromText(callElement, changedParameters.get(text)));
        }
      }
    }
    // The arguments were rewritten inside callElement before it is inserted, so the inserted call
    // already carries the substituted names.
    return replaceElements(elementsRange, callElement);
  }
}
