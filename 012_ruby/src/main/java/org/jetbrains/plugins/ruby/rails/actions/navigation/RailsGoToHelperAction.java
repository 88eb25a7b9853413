/*
 * Offers an editor action that jumps from the code at the caret to a related Rails helper module,
 * asking each registered navigate-from provider in turn for one. The lookup in getHelper runs
 * twice: isValidForFile uses it to decide whether the action is enabled, and the handler runs it
 * again when invoked instead of reusing a stored result. A helper whose file is the one already
 * open is skipped, so the action never leads back to the current file.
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
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;

public final class RailsGoToHelperAction extends CodeInsightAction {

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

    // Only the MainMenu place gets the short title key; every other place, including a null place,
    // gets the full title, since equals on the literal tolerates null.
    if ("MainMenu".equals(actionPlace)) {
      presentation.setText(RBundle.messagePointer("rails.go.to.helper.action.title.short"));
    }
    else {
      presentation.setText(RBundle.messagePointer("rails.go.to.helper.action.title"));
    }
  }

  @Override
  protected boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    // Enabled exactly when a helper is found, so the handler normally sees a non-null result for
    // the same caret.
    return getHelper(editor, psiFile) != null;
  }

  private static @Nullable RailsHelper getHelper(@NotNull Editor editor, @NotNull PsiFile file) {
    final var element = BaseRefactoringAction.getElementAtCaret(editor, file);
    if (element == null) return null;
    // Providers are asked in extension-list order and the first acceptable helper wins; later
    // providers are not consulted.
    for (var provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
      final var helper = provider.helperBy(element);
      // A helper whose file is equivalent to the open file, as when the caret is already inside
      // that helper, is passed over and the next provider is tried.
      if (helper != null && !file.getManager().areElementsEquivalent(file, helper.getPsiFile())) {
        return helper;
      }
    }
    return null;
  }

  private static final class MyHandler implements CodeInsightActionHandler {

    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
      final var helper = RailsGoToHelperAction.getHelper(editor, psiFile);
      if (helper != null) {
        // Opens the helper's module and asks for focus on the resulting editor.
        helper.getRModule().navigate(true);
      }
    }

    @Override
    public boolean startInWriteAction() {
      // Navigation edits no document, so no write action is started.
      return false;
    }
  }
}
