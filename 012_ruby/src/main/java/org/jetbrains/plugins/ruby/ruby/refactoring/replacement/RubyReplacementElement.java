/*
 * Models a selected Ruby expression to be extracted into a variable, together with its other
 * occurrences. The constructor collects occurrences within the context. When the selection is a
 * variable, assignments are reconciled so that at most one defining assignment is extracted, and a
 * conflict clears the expression. replaceOccurrences rewrites either every occurrence or only the
 * current expression, and getExtractedText builds the new assignment source.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.replacement;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RModifierStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RVariable;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RefactoringPsiHelper;

public class RubyReplacementElement extends RubyReplacementBase {
  /**
   * The list may be replaced wholesale: emptied, reduced to one element, or mapped in place.
   */
  private @NotNull List<PsiElement> myOccurrences;

  public RubyReplacementElement(@NotNull final PsiElement element,
                                @NotNull final RPsiElement expression,
                                @Nullable final RPsiElement context) {
    super(element, expression);

    // A selection that cuts through an AST node gets no occurrences at all.
    if (getExpression().getUserData(RubyPsiUtil.SELECTION_BREAKS_AST_NODE) != null) {
      myOccurrences = Collections.emptyList();
      return;
    }

    myOccurrences = RubyRefactoringUtil.getOccurrences(expression, context);

    if (expression instanceof RVariable){
      processVariableCase(expression);
    }
  }

  private void processVariableCase(@NotNull RPsiElement expression) {
    // Any occurrence that is the left side of an assignment becomes the whole assignment.
    myOccurrences.replaceAll(e -> {
      RAssignmentExpression assignment = RubyPsiUtil.getAnyAssignmentByLeftPart(e);
      return assignment == null ? e : assignment;
    });
    List<PsiElement> elements = ContainerUtil.filter(myOccurrences, e -> e instanceof RAssignmentExpression);
    // This branch runs for two or more assignments, or for one assignment preceded by a plain
    // read. For example, [x, x = 1] enters it, while [x = 1, x] falls to the else branch, which
    // makes that assignment the expression.
    if ((elements.size() >= 2) || ((elements.size() == 1) && !(myOccurrences.get(0) instanceof RAssignmentExpression))) {
      RPsiElement place = RubyPsiUtilCore.getStatement(expression);
      // Without an enclosing statement the extraction cannot proceed, so the expression is
      // cleared.
      if (place == null) {
        setExpression(null);
        return;
      }
      // If the selected variable is itself assigned, the assignment becomes the expression and
      // every occurrence is checked. Otherwise only the assignments are checked.
      RAssignmentExpression assignment = RubyPsiUtil.getAnyAssignmentByLeftPart(expression);
      if (assignment != null) {
        expression = assignment;
        elements = myOccurrences;
        setExpression(assignment);
      }
      findConflictOccurrences(expression, elements, place);
    }
    else if (!elements.isEmpty()) { setExpression((RPsiElement)elements.get(0)); }
  }

  private void findConflictOccurrences(@NotNull RPsiElement expression, @NotNull List<PsiElement> elements, @NotNull RPsiElement place) {
    for (PsiElement e : elements) {
      // An element strictly inside the statement that precedes the expression in the occurrence
      // order clears the expression.
      if (PsiTreeUtil.isAncestor(place, e, true)) {
        if (myOccurrences.indexOf(expression) > myOccurrences.indexOf(e)) {
          setExpression(null);
          return;
        }
      }
    }
    // When there is no conflict, only the expression itself is replaced.
    myOccurrences = Collections.singletonList(expression);
  }

  @Override
  public @NotNull List<PsiElement> getOccurrences() {
    return myOccurrences;
  }

  @Override
  public void replaceOccurrences(@NotNull Project project,
                                 @NotNull String replacement,
                                 final boolean replaceAll) {
    List<PsiElement> replacements = myOccurrences;
    if (!replaceAll) {
      // A single replacement uses the current expression, which may already have been swapped for
      // its assignment.
      replacements = Collections.singletonList(getExpression());
    }

    for (PsiElement occurrence : replacements) {
      RefactoringPsiHelper.replaceExpressionWithText(project, occurrence, replacement);
    }
  }

  @Override
  public boolean isStatement() {
    // True only for a single occurrence that is a whole statement on its own.
    return myOccurrences.size() == 1 && getExpression() == RubyPsiUtilCore.getStatement(getExpression());
  }

  @Override
  public @NotNull String getExtractedText(@NotNull String name, boolean isKeywordInitializer, boolean isListAllowed) {
    final RPsiElement expression = getExpression();

    // With name "v", keyword initializers produce "v: ..." and others produce "v = ...".
    final String symbol = isKeywordInitializer ? ": " : " = ";

    final String str;
    // For a substitution, only the inner code is used, so "#{a + b}" gives "v = a + b". An empty
    // body gives "v = ".
    if (expression instanceof RExpressionSubstitution){
       final RCompoundStatement statement = ((RExpressionSubstitution)expression).getCompoundStatement();
       str = name + symbol + (statement != null ? statement.getText() : "");
    } else if (expression instanceof RAssoc ||
        (expression instanceof RListOfExpressions &&
            ((RListOfExpressions) expression).getFirstElement() instanceof RAssoc)) {
          // Hash pairs are wrapped as a hash literal, so "a => 1" gives "v = {a => 1}".
          str = name + symbol + "{" + expression.getText() + "}";
    } else if (expression instanceof RListOfExpressions && (!isListAllowed || expression.getParent() instanceof RCall)) {
      // A bare list becomes an array when lists are not allowed or when it holds call arguments,
      // so "1, 2" gives "v = [1, 2]".
      str = name + symbol + "[" + expression.getText() + "]";
    } else if (expression instanceof RModifierStatement){
        // Modifier statements are parenthesised, so "x if y" gives "v = (x if y)".
        str = name + symbol + "(" + expression.getText() + ")";
    } else {
        str = name + symbol + expression.getText();
    }
    return str;
  }
}
