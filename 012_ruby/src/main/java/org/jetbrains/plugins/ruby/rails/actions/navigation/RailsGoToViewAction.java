/*
 * Adds an editor action that either opens the view templates tied to the code at the caret or,
 * when none exist, creates a view for the enclosing controller action or mailer method. Views come
 * from every registered navigate-from provider, excluding the current file. update, isValidForFile
 * and the handler each recompute the same lookups, so the menu title, availability and behavior
 * stay consistent. Creation goes through a template dialog, or is done directly without a dialog
 * in unit-test mode.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.actions.CodeInsightAction;
import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.actions.BaseRefactoringAction;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTargetPopup;
import org.jetbrains.plugins.ruby.model.navigation.PsiFileSystemItemNavigationTarget;
import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.rails.model.RailsBaseView;
import org.jetbrains.plugins.ruby.rails.model.RailsMailerMethod;
import org.jetbrains.plugins.ruby.rails.model.RailsViewOwnerAction;
import org.jetbrains.plugins.ruby.rails.templates.RailsCreateViewFileDialog;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

public final class RailsGoToViewAction extends CodeInsightAction {
  @Override
  protected @NotNull CodeInsightActionHandler getHandler() {
    return new MyHandler();
  }

  @Override
  protected void update(@NotNull Presentation presentation, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile,
                        @NotNull DataContext dataContext, @Nullable String actionPlace) {
    super.update(presentation, project, editor, psiFile, dataContext, actionPlace);
    // The title depends on what invoke will do: navigate when views exist, otherwise create. The
    // main menu always uses the short title.
    if (ActionPlaces.MAIN_MENU.equals(actionPlace)) {
      presentation.setText(RBundle.messagePointer("rails.go.to.view.action.title.short"));
    }
    else if (!getViews(psiFile, ObjectUtils.coalesce(BaseRefactoringAction.getElementAtCaret(editor, psiFile), psiFile)).isEmpty()) {
      presentation.setText(RBundle.messagePointer("rails.go.to.view.action.title"));
    }
    else {
      presentation.setText(RBundle.messagePointer("rails.go.to.view.action.title.create"));
    }
  }

  @Override
  protected boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    // If there is no element at the caret, the whole file is used, so providers can still resolve
    // views from the file itself.
    PsiElement element = ObjectUtils.coalesce(BaseRefactoringAction.getElementAtCaret(editor, psiFile), psiFile);
    if (!getViews(psiFile, element).isEmpty()) {
      return true;
    }

    // With no existing views, the action is still available for creation, but only if the owner
    // has at least one views folder, because invokeCreateView places the file in the first one.
    RailsViewOwnerAction action = getActionMethod(element);
    return action != null && !action.getViewOwner().getViewsFolderUrls().isEmpty();
  }

  private static @Nullable RailsViewOwnerAction getActionMethod(@NotNull PsiElement element) {
    // Only the nearest enclosing method counts; a caret outside any method yields null.
    RMethod method = PsiTreeUtil.getParentOfType(element, RMethod.class);
    if (method == null) {
      return null;
    }

    // A Ref is used because the anonymous visitor can only change state through an effectively
    // final holder.
    Ref<Boolean> contentHandledRef = new Ref<>(false);
    method.accept(new RubyRecursiveElementVisitor() {
      @Override
      public void visitRCall(@NotNull RCall call) {
        // The visitor walks the whole method body, including nested calls. Any head, render or
        // redirect call means the method produces its response itself, so no implicit view is
        // expected.
        if (RubyPsiUtil.isCallWithCommand(call, "head", "render", "redirect_back", "redirect_to")) {
          contentHandledRef.set(true);
        }
      }
    });
    if (contentHandledRef.get()) {
      return null;
    }

    RailsAction action = RailsAction.fromMethod(method);
    if (action != null) {
      // Actions whose owner is the application controller are excluded and give null rather than
      // falling through to the mailer check.
      return !action.getViewOwner().isApplicationController() ? action : null;
    }

    // Methods that are not controller actions may still be mailer methods; otherwise the result is
    // null.
    return RailsMailerMethod.fromMethod(method);
  }

  private static @NotNull List<PsiFile> getViews(@NotNull PsiFile file, @NotNull PsiElement element) {
    List<PsiFile> views = new ArrayList<>();
    for (RailsNavigateFromProvider provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
      // Views without a PSI file are dropped. Results from different providers are concatenated in
      // extension order without removing duplicates.
      for (PsiFile viewFile : ContainerUtil.mapNotNull(provider.viewsBy(element, false), RailsBaseView::getPsiFile)) {
        // The current file is never offered as its own view.
        if (!file.getManager().areElementsEquivalent(file, viewFile)) {
          views.add(viewFile);
        }
      }
    }
    return Collections.unmodifiableList(views);
  }

  private static final class MyHandler implements CodeInsightActionHandler {
    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
      PsiElement element = ObjectUtils.coalesce(BaseRefactoringAction.getElementAtCaret(editor, psiFile), psiFile);

      List<PsiFile> views = getViews(psiFile, element);
      // Existing views always take precedence over creating a new one.
      if (!views.isEmpty()) {
        invokeNavigateToViews(editor, views);
        return;
      }

      RailsViewOwnerAction action = getActionMethod(element);
      if (action != null) {
        invokeCreateView(project, action);
      }
    }

    @Override
    public boolean startInWriteAction() {
      return false;
    }

    private static void invokeCreateView(@NotNull Project project, @NotNull RailsViewOwnerAction action) {
      VirtualFile root = action.getApp().getRailsApplicationRoot();
      // Without a Rails application root, no relative path can be built, so nothing happens.
      if (root == null) {
        return;
      }

      String prefix = ContainerUtil.getFirstItem(action.getViewOwner().getViewsFolderUrls());
      if (prefix == null) {
        return;
      }

      String filename = "%s/%s".formatted(FileUtil.getRelativePath(root.getUrl(), prefix, '/'), action.getName());

      // This is the template remembered under this key; it may be null when none was stored.
      String selectedTemplate = PropertiesComponent.getInstance(project).getValue("RailsCreateViewFileDialog.DEFAULT_TEMPLATE");
      CreateFileFromTemplateDialog.FileCreator<? extends PsiFile> creator = RailsCreateViewFileDialog.fileCreator(project, root);

      if (ApplicationManager.getApplication().isUnitTestMode()) {
        // Tests skip the dialog and create the file straight from the stored template;
        // requireNonNull throws if no template was stored.
        String template = Objects.requireNonNull(selectedTemplate);
        creator.createFile(RailsCreateViewFileDialog.inputSuggester(filename).getSuggestion(template), template);
      }
      else {
        // The dialog lets the user adjust the name and template. The completion callback does
        // nothing.
        RailsCreateViewFileDialog.builder(project, filename).show(selectedTemplate, creator, file -> {});
      }
    }

    private static void invokeNavigateToViews(@NotNull Editor editor, @NotNull List<PsiFile> views) {
      // Each view file becomes a navigation target in a popup titled from the bundle message.
      NavigationTargetPopup
        .builder(ContainerUtil.map(views, file -> new PsiFileSystemItemNavigationTarget(file)))
        .withTitle(RBundle.message("rails.go.to.view.action.popup.title"))
        .navigateOrShowInBestPositionFor(editor);
    }
  }
}
