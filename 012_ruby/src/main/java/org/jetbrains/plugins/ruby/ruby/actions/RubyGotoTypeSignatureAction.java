/*
 * Editor action that navigates to a Ruby type signature through RubyGotoTypeSignatureHandler.
 * update hides the action when any associated-declaration provider is available for the file, or
 * when no type-signature provider is. Otherwise it shows the action and picks its label from the
 * place where it appears.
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
import org.jetbrains.plugins.ruby.ruby.navigation.RubyTypeSignatureProvider;

public final class RubyGotoTypeSignatureAction extends CodeInsightAction implements DumbAware {
  @Override
  protected @NotNull CodeInsightActionHandler getHandler() {
    // A fresh handler is created on each call.
    return new RubyGotoTypeSignatureHandler();
  }

  @Override
  protected void update(@NotNull Presentation presentation,
                        @NotNull Project project,
                        @NotNull Editor editor,
                        @NotNull PsiFile psiFile,
                        @NotNull DataContext dataContext,
                        @Nullable String actionPlace) {
    Language language = psiFile.getLanguage();
    // Only providers usable in the current indexing state are kept, so during indexing the ones
    // that are not dumb-aware are ignored.
    List<RubyAssociatedDeclarationProvider> associatedDeclarationProviders =
      DumbService.getInstance(project).filterByDumbAwareness(RubyAssociatedDeclarationProvider.EXTENSION.allForLanguage(language));
    // An available associated-declaration provider takes precedence, so this action stays hidden.
    if (ContainerUtil.exists(associatedDeclarationProviders, it -> it.isAvailable(project, psiFile))) {
      presentation.setEnabledAndVisible(false);
      return;
    }

    List<RubyTypeSignatureProvider> providers =
      DumbService.getInstance(project).filterByDumbAwareness(RubyTypeSignatureProvider.EXTENSION.allForLanguage(language));
    // At least one type-signature provider must be available for this file.
    if (!ContainerUtil.exists(providers, it -> it.isAvailable(project, psiFile))) {
      presentation.setEnabledAndVisible(false);
      return;
    }

    presentation.setEnabledAndVisible(true);
    // The intention menu gets its own label, while the main menu and any popup place get the short
    // one. Every other place, including a null place, gets the full text.
    if (ActionPlaces.INTENTION_MENU.equals(actionPlace)) {
      presentation.setText(RBundle.messagePointer("ruby.actions.goto.typeSignature.intentionMenu.text"));
    }
    else if (ActionPlaces.MAIN_MENU.equals(actionPlace) || (actionPlace != null && ActionPlaces.isPopupPlace(actionPlace))) {
      presentation.setText(RBundle.messagePointer("ruby.actions.goto.typeSignature.shortText"));
    }
    else {
      presentation.setText(RBundle.messagePointer("ruby.actions.goto.typeSignature.text"));
    }
  }
}
