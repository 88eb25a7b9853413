/*
 * Adds an editor action that jumps from the element at the caret to its database schema element.
 * The caret element is offered to each registered navigate-from provider in turn. The first
 * provider's answer that lies in a different file wins. The same lookup runs twice: once in
 * isValidForFile to decide whether the action is available, and again in the handler, which opens
 * the result.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.actions.CodeInsightAction;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.actions.BaseRefactoringAction;
import com.intellij.util.PsiNavigateUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

public final class RailsGoToSchemaAction extends CodeInsightAction {
  @Override
  protected @NotNull CodeInsightActionHandler getHandler() {
    return new MyHandler();
  }

  @Override
  protected void update(@NotNull Presentation presentation,
                        @NotNull Project project,
                        @NotNull Editor editor,
                        @NotNull PsiFile psiFile,
                        @NotNull DataContext dataContext,
                        @Nullable String actionPlace) {
    super.update(presentation, project, editor, psiFile, dataContext, actionPlace);
    // The main menu gets the short title; every other place, such as popups and the toolbar, gets
    // the full title.
    if (ActionPlaces.MAIN_MENU.equals(actionPlace)) {
      presentation.setText(RBundle.messagePointer("rails.go.to.schema.action.title.short"));
    }
    else {
      presentation.setText(RBundle.messagePointer("rails.go.to.schema.action.title"));
    }
  }

  @Override
  protected boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    // The action is available only when a schema target exists outside the current file.
    return getSchema(editor, psiFile) != null;
  }

  private @Nullable static PsiElement getSchema(@NotNull Editor editor, @NotNull PsiFile file) {
    // With nothing under the caret, no provider is consulted and the action stays hidden.
    PsiElement element = BaseRefactoringAction.getElementAtCaret(editor, file);
    if (element == null) {
      return null;
    }
    // Providers are asked in extension-list order, so an earlier provider's answer hides those of
    // later ones.
    for (RailsNavigateFromProvider navigateFromProvider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
      PsiElement schema = navigateFromProvider.schemaBy(element);
      // A schema found in the same file is skipped so that the action never navigates to where the
      // user already is; the loop then moves on to the next provider.
      if (schema != null && !file.getManager().areElementsEquivalent(file, schema.getContainingFile())) {
        return schema;
      }
    }
    return null;
  }

  private static final class MyHandler implements CodeInsightActionHandler {
    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
      // The lookup is repeated because the caret or PSI may have changed since isValidForFile ran;
      // a null result simply does nothing.
      PsiElement schemaClass = getSchema(editor, psiFile);
      if (schemaClass != null) {
        PsiNavigateUtil.navigate(schemaClass);
      }
    }

    @Override
    public boolean startInWriteAction() {
      // Navigation changes no documents, so the handler runs outside a write action.
      return false;
    }
  }
}
