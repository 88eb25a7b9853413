/*
 * An editor action that jumps from the current file to the Ruby code that owns it: the mailer
 * method for a mailer template, the method of a controller action, or the class of a view owner.
 * getViewOwner works out that target, and the same lookup runs in three places: update picks the
 * menu text from it, isValidForFile enables the action only when a target exists, and the handler
 * navigates to it. The lookup tries a mailer template first, then asks each provider for an
 * action, then asks each provider for an owner, and it skips owners that sit in the file being
 * edited.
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
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsItem;
import org.jetbrains.plugins.ruby.rails.model.RailsMailer;
import org.jetbrains.plugins.ruby.rails.model.RailsMailerTemplate;
import org.jetbrains.plugins.ruby.rails.model.RailsViewOwner;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public final class RailsGoToViewOwnerAction extends CodeInsightAction {
  @Override
  protected @NotNull CodeInsightActionHandler getHandler() {
    // A new handler is made on each call and holds no state, so each run looks up the target again
    // from the editor.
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
    // The same lookup as the handler, so the title matches where the action would go; a null item
    // falls through to the generic view-owner title.
    RailsItem item = getViewOwner(editor, psiFile);
    if (item instanceof RailsMailer | item instanceof RailsMailerTemplate) {
      // The main menu gets the short title and every other place gets the long one.
      if ("MainMenu".equals(actionPlace)) {
        presentation.setText(RBundle.messagePointer("rails.go.to.mailer.action.title.short"));
      }
      else {
        presentation.setText(RBundle.messagePointer("rails.go.to.mailer.action.title"));
      }
    }
    else if (item instanceof RailsController | item instanceof RailsAction) {
      if ("MainMenu".equals(actionPlace)) {
        presentation.setText(RBundle.messagePointer("rails.go.to.controller.action.title.short"));
      }
      else {
        presentation.setText(RBundle.messagePointer("rails.go.to.controller.action.title"));
      }
    }
    else {
      if ("MainMenu".equals(actionPlace)) {
        presentation.setText(RBundle.messagePointer("rails.go.to.viewOwner.action.title.short"));
      }
      else {
        presentation.setText(RBundle.messagePointer("rails.go.to.viewOwner.action.title"));
      }
    }
  }

  @Override
  protected boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    // The action is enabled only when some owner resolves.
    return getViewOwner(editor, psiFile) != null;
  }

  @Nullable
  private static RailsItem getViewOwner(@NotNull Editor editor, @NotNull PsiFile file) {
    // Uses the element at the caret, or the whole file when there is none, so providers always get
    // a non-null location.
    PsiElement current = ObjectUtils.coalesce(BaseRefactoringAction.getElementAtCaret(editor, file), file);

    // Mailer templates win over providers; a template with no method falls through to the provider
    // lookups.
    RailsMailerTemplate template = RailsMailerTemplate.fromFile(file);
    if (template != null && template.getMethod() != null) {
      return template;
    }

    // Every provider is asked for an action before any is asked for a plain owner, so a specific
    // method wins over its class; the first match in extension order is used.
    for (RailsNavigateFromProvider provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
      RailsAction action = provider.viewOwnerActionBy(current);
      // Skips an action whose owner is in the file being edited, so the action always leads to
      // another file.
      if (action != null && !file.getManager().areElementsEquivalent(file, action.getViewOwner().getPsiFile())) return action;
    }

    for (RailsNavigateFromProvider provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
      RailsViewOwner owner = provider.viewOwnerBy(current);
      // The same exclusion, here done by comparing the file objects.
      if (owner != null && owner.getPsiFile() != file) return owner;
    }

    return null;
  }

  private static final class MyHandler implements CodeInsightActionHandler {
    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
      RailsItem item = getViewOwner(editor, psiFile);
      if (item instanceof RailsMailerTemplate) {
        RMethod method = ((RailsMailerTemplate)item).getMethod();
        if (method != null) method.navigate(true);
      }
      else if (item instanceof RailsAction) {
        ((RailsAction)item).getMethod().navigate(true);
      }
      else if (item instanceof RailsViewOwner) {
        ((RailsViewOwner)item).getRClass().navigate(true);
      }
    }

    /**
     * Navigation edits no PSI, so the handler runs outside a write action.
     */
    @Override
    public boolean startInWriteAction() {
      return false;
    }
  }
}
