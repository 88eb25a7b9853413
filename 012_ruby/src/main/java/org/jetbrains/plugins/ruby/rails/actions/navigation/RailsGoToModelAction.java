/*
 * Offers an editor action that jumps from the code at the caret to the related Rails model class,
 * asking each registered navigate-from provider in turn. getModel performs the lookup for both
 * isValidForFile, which enables the action only when a model is found, and the handler, which
 * repeats the lookup on invocation and navigates to the model's class. A model defined in the file
 * already open is ignored, so the action never targets the current file.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.actions.CodeInsightAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.actions.BaseRefactoringAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;

public final class RailsGoToModelAction extends CodeInsightAction {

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
      presentation.setText(RBundle.messagePointer("rails.go.to.model.action.title.short"));
    }
    else {
      presentation.setText(RBundle.messagePointer("rails.go.to.model.action.title"));
    }
  }

  @Override
  protected boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    // The same lookup the handler repeats, so the action is enabled just when invoking it has
    // somewhere to go.
    return getModel(editor, psiFile) != null;
  }

  private static @Nullable RailsModel getModel(@NotNull Editor editor, @NotNull PsiFile file) {
    final var element = BaseRefactoringAction.getElementAtCaret(editor, file);
    if (element == null) return null;
    // First provider with an acceptable model wins, in extension-list order.
    for (var provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
      final var model = provider.modelBy(element);
      // A model whose file is equivalent to the open one, for example when editing the model
      // itself, is skipped and the next provider is asked.
      if (model != null && !file.getManager().areElementsEquivalent(file, model.getPsiFile())) {
        return model;
      }
    }
    return null;
  }

  private static final class MyHandler implements CodeInsightActionHandler {

    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
      final var model = RailsGoToModelAction.getModel(editor, psiFile);
      if (model != null) {
        // Opens the model's class and asks for focus on the resulting editor.
        model.getRClass().navigate(true);
      }
    }

    @Override
    public boolean startInWriteAction() {
      // Navigation edits no document, so no write action is started.
      return false;
    }
  }
}
