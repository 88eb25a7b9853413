/*
 * Highlights the exit points of a Ruby method when the caret is on a return statement or on the
 * last statement of a method body. computeUsages checks that the caret's statement is of that kind
 * and lies inside an RMethod, then asks the method's control flow for its exit points, with each
 * modifier statement replaced by its command. It highlights only if the caret's statement is among
 * those exits. Then every exit point whose exit target is the same element as the caret
 * statement's gets an occurrence, and a status message reports the count.
 */
package org.jetbrains.plugins.ruby.ruby.actions;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.codeInsight.highlighting.HighlightUsagesHandler;
import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerBase;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBreakStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RNextStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RRedoStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RRetryStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RModifierStatement;

public class RubyHighlightExitPointsHandler extends HighlightUsagesHandlerBase<PsiElement> implements DumbAware {

  /**
   * Element under the caret that the handler was created for; its parent is the statement matched
   * against the exit points.
   */
  private final PsiElement myTarget;

  public RubyHighlightExitPointsHandler(final Editor editor, final PsiFile file, final PsiElement target) {
    super(editor, file);
    myTarget = target;
  }

  public @NotNull List<PsiElement> getTargets() {
    return Collections.singletonList(myTarget);
  }

  /**
   * Hands the single target on unchanged with no chooser, since getTargets only ever returns one
   * element.
   */
  protected void selectTargets(@NotNull List<? extends PsiElement> targets, @NotNull Consumer<? super List<? extends PsiElement>> selectionConsumer) {
    selectionConsumer.consume(targets);
  }

  public void computeUsages(@NotNull List<? extends PsiElement> targets) {
    final PsiElement parent = myTarget.getParent();
    // Proceeds only when the parent is a return statement or the last statement of a method body;
    // for anything else no occurrences are added.
    if (!(parent instanceof RReturnStatement ||
          getMethodFromLastStatement(parent) != null)) {
      return;
    }

    // Nearest enclosing method, whose control flow supplies the exits; with no method there is
    // nothing to highlight.
    final RMethod method = PsiTreeUtil.getParentOfType(myTarget, RMethod.class);
    if (method == null) {
      return;
    }
    highlightExitPoints(parent, method);
  }

  @Nullable
  private static PsiElement getExitTarget(final PsiElement exitStatement) {
    if (exitStatement instanceof RReturnStatement) {
      return PsiTreeUtil.getParentOfType(exitStatement, RMethod.class);
    }
    else if (exitStatement instanceof RBreakStatement) {
      return ((RBreakStatement)exitStatement).getLoop();
    }
    else if (exitStatement instanceof RNextStatement) {
      return ((RNextStatement)exitStatement).getLoop();
    }
    else if (exitStatement instanceof RRedoStatement) {
      return ((RRedoStatement)exitStatement).getLoop();
    }
    else if (exitStatement instanceof RRetryStatement) {
      return ((RRetryStatement)exitStatement).getRetryContext();
    }
    return getMethodFromLastStatement(exitStatement);
  }

  /**
   * Returns the method when the element has no next sibling and the parent of its parent is an
   * RBodyStatement whose own parent is an RMethod; for example element, parent, RBodyStatement,
   * RMethod yields that method. Non-Ruby elements give null.
   */
  static PsiElement getMethodFromLastStatement(PsiElement sibling) {
    if (sibling.getLanguage() != RubyLanguage.INSTANCE) {
      return null;
    }
    if (sibling.getNextSibling() == null) {
      final PsiElement parent = sibling.getParent();
      final PsiElement maybeBody = parent != null ? parent.getParent() : null;
      final PsiElement maybeMethod = maybeBody instanceof RBodyStatement ? maybeBody.getParent() : null;
      if (maybeMethod instanceof RMethod) {
        return maybeMethod;
      }
    }
    return null;
  }

  private void highlightExitPoints(final PsiElement statement, final RMethod method) {

    final RControlFlow flow = method.getControlFlow();

    final Collection<PsiElement> exitPoints = findReturnStatements(RControlFlowUtil.findExitPointsAndStatements(flow));
    // If the caret's statement is not one of the reported exits, nothing is highlighted and no
    // status text is set.
    if (!exitPoints.contains(statement)) {
      return;
    }

    final PsiElement originalTarget = getExitTarget(statement);
    for (final PsiElement exitPoint : exitPoints) {
      // Comparison is by identity, so a break that leaves a loop is not grouped with a return from
      // the enclosing method; two null targets also count as equal.
      if (getExitTarget(exitPoint) == originalTarget) {
        addOccurrence(exitPoint);
      }
    }

    // The reported count is the size of all exit points, including those skipped because their
    // target differs.
    myStatusText = CodeInsightBundle.message("status.bar.exit.points.highlighted.message", exitPoints.size(), HighlightUsagesHandler.getShortcutText());
  }

  /**
   * A modifier form such as 'return x if y' is reported as the whole modifier statement; using its
   * command lets it match the caret's statement. Order and duplicates are kept.
   */
  private static Collection<PsiElement> findReturnStatements(final Collection<? extends PsiElement> exitPoints) {
    final List<PsiElement> exitStatements = new ArrayList<PsiElement>();
    for (final PsiElement exitPoint : exitPoints) {
      if (exitPoint instanceof RModifierStatement) {
        exitStatements.add(((RModifierStatement)exitPoint).getCommand());
      }
      else {
        exitStatements.add(exitPoint);
      }
    }
    return exitStatements;
  }

  @Override
  public @Nullable String getFeatureId() {
    return "codeassists.highlight.return";
  }

  @Override
  public boolean highlightReferences() {
    return true;
  }
}
