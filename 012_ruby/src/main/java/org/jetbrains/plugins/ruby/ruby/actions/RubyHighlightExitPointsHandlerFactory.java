/*
 * Decides whether exit-point highlighting applies to the element under the caret and, if so,
 * creates the handler for it. An element inside a return statement qualifies unless it lies within
 * the returned expressions. Otherwise, an element whose parent is the last statement of a method
 * body qualifies. Any other element gets null.
 */
package org.jetbrains.plugins.ruby.ruby.actions;

import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerFactoryBase;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;

public final class RubyHighlightExitPointsHandlerFactory extends HighlightUsagesHandlerFactoryBase implements DumbAware {
  @Override
  public @Nullable RubyHighlightExitPointsHandler createHighlightUsagesHandler(@NotNull Editor editor, @NotNull PsiFile psiFile, @NotNull PsiElement target) {
    RReturnStatement returnStatement = PsiTreeUtil.getParentOfType(target, RReturnStatement.class);
    if (returnStatement != null) {
      RListOfExpressions returnExpr = returnStatement.getReturnList();
      // isAncestor with strict set to false also matches the return list itself, so a caret on the
      // returned value never gets a handler from this factory.
      if (returnExpr != null && PsiTreeUtil.isAncestor(returnExpr, target, false)) {
        return null;
      }
      return new RubyHighlightExitPointsHandler(editor, psiFile, target);
    }
    final PsiElement parent = target.getParent();
    // Same last-statement test the handler repeats in computeUsages, so both agree on which
    // elements qualify.
    if (RubyHighlightExitPointsHandler.getMethodFromLastStatement(parent) != null) {
      return new RubyHighlightExitPointsHandler(editor, psiFile, target);
    }
    return null;
  }
}
