/*
 * Offers an editor action that jumps from the code at the caret to a related routes element,
 * asking each registered navigate-from provider in turn. getRoutes returns the first element that
 * lies outside the open file; isValidForFile enables the action when such an element exists, and
 * the handler looks it up again on invocation and navigates to it. Unlike the other go-to actions,
 * the target is a plain PSI element, so the comparison uses its containing file.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.actions.CodeInsightAction;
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

public final class RailsGoToRoutesAction extends CodeInsightAction {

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

    // Only the MainMenu place gets the short title key; any other place, null included, gets the
    // full title.
    if ("MainMenu".equals(actionPlace)) {
      presentation.setText(RBundle.messagePointer("rails.go.to.routes.action.title.short"));
    }
    else {
      presentation.setText(RBundle.messagePointer("rails.go.to.routes.action.title"));
    }
  }

  @Override
  protected boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    // Enabled exactly when getRoutes finds an element, matching what the handler will navigate to.
    return getRoutes(editor, psiFile) != null;
  }

  private static @Nullable PsiElement getRoutes(@NotNull Editor editor, @NotNull PsiFile file) {
    final var element = BaseRefactoringAction.getElementAtCaret(editor, file);
    if (element == null) return null;
    // Providers are tried in extension-list order and the loop stops at the first acceptable
    // element.
    for (var provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
      final var routes = provider.routesBy(element);
      // An element whose containing file is equivalent to the open file, as when the caret is
      // already in the routes file, is passed over so the next provider can answer.
      if (routes != null && !file.getManager().areElementsEquivalent(file, routes.getContainingFile())) {
        return routes;
      }
    }
    return null;
  }

  private static final class MyHandler implements CodeInsightActionHandler {

    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
      final var routes = RailsGoToRoutesAction.getRoutes(editor, psiFile);
      if (routes != null) {
        // Navigation goes through the general PSI utility, since the target is an arbitrary
        // element rather than a model object.
        PsiNavigateUtil.navigate(routes);
      }
    }

    @Override
    public boolean startInWriteAction() {
      // Navigation changes no document, so no write action is needed.
      return false;
    }
  }
}
