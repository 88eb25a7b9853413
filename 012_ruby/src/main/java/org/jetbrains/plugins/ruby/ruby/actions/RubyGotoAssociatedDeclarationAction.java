/*
 * Editor action that appears only when at least one associated-declaration provider for the file's
 * language is available for that file. While indexing runs, only providers usable in that state
 * count. The actual navigation is delegated to RubyGotoAssociatedDeclarationHandler. When the
 * action is shown, its label depends on the place it appears.
 */
package org.jetbrains.plugins.ruby.ruby.actions;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.actions.CodeInsightAction;
import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.navigation.RubyAssociatedDeclarationProvider;

public final class RubyGotoAssociatedDeclarationAction extends CodeInsightAction implements DumbAware {

  @Override
  protected @NotNull CodeInsightActionHandler getHandler() {
    // A fresh handler per call; the handler repeats its own provider lookup when invoked.
    return new RubyGotoAssociatedDeclarationHandler();
  }

  @Override
  protected void update(@NotNull Presentation presentation,
                        @NotNull Project project,
                        @NotNull Editor editor,
                        @NotNull PsiFile psiFile,
                        @NotNull DataContext dataContext,
                        @Nullable String actionPlace) {
    final Language language = psiFile.getLanguage();
    // filterByDumbAwareness drops providers that cannot run during indexing, so the action may
    // hide while indexing even though it would show afterwards.
    final List<RubyAssociatedDeclarationProvider> providers =
      DumbService.getInstance(project).filterByDumbAwareness(
        RubyAssociatedDeclarationProvider.EXTENSION.allForLanguage(language));
    if (!ContainerUtil.exists(providers,
                              provider -> provider.isAvailable(project, psiFile))) {
      // Disabled and hidden together, so the action vanishes from menus instead of being greyed
      // out.
      presentation.setEnabledAndVisible(false);
    }
    else {
      presentation.setEnabledAndVisible(true);
      // Intention menu gets its own text; the main menu or any popup place gets the short text;
      // every other place gets the full text. A null place fails the null guard before
      // isPopupPlace is called and so gets the full text.
      if ("IntentionMenu".equals(actionPlace)) {
        presentation.setText(RBundle.messagePointer("ruby.actions.goto.associatedDeclaration.intentionMenu.text"));
      }
      else if ("MainMenu".equals(actionPlace) || actionPlace != null && ActionPlaces.isPopupPlace(actionPlace)) {
        presentation.setText(RBundle.messagePointer("ruby.actions.goto.associatedDeclaration.shortText"));
      }
      else {
        presentation.setText(RBundle.messagePointer("ruby.actions.goto.associatedDeclaration.text"));
      }
    }
  }
}
