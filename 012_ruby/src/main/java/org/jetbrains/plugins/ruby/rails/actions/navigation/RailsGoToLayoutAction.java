/*
 * Offers an editor action that leads from the code at the caret to its Rails layouts, gathering
 * candidates from every registered navigate-from provider rather than stopping at the first.
 * getLayouts collects layout view files and layout folder URLs, resolves them to PSI items, and
 * returns either the one file or the folder list. isValidForFile enables the action when that list
 * is non-empty, and the handler rebuilds it on invocation and hands it to a navigation popup.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.actions.CodeInsightAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.refactoring.actions.BaseRefactoringAction;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTargetPopup;
import org.jetbrains.plugins.ruby.model.navigation.PsiFileSystemItemNavigationTarget;
import org.jetbrains.plugins.ruby.rails.model.RailsBaseView;

public final class RailsGoToLayoutAction extends CodeInsightAction {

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
      presentation.setText(RBundle.messagePointer("rails.go.to.layout.action.title.short"));
    }
    else {
      presentation.setText(RBundle.messagePointer("rails.go.to.layout.action.title"));
    }
  }

  @Override
  protected boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    // Disabled when nothing resolves, and also when there are several files but no folders: with
    // two files and zero folders getLayouts returns the empty folder list.
    return !getLayouts(editor, psiFile).isEmpty();
  }

  @NotNull
  private static List<? extends PsiFileSystemItem> getLayouts(@NotNull Editor editor, @NotNull PsiFile file) {
    final var element = BaseRefactoringAction.getElementAtCaret(editor, file);
    if (element == null) return Collections.emptyList();

    // Both managers are fetched once and reused for every provider in the loop.
    final var virtualFileManager = VirtualFileManager.getInstance();
    final var psiManager = element.getManager();
    final var files = new ArrayList<PsiFile>();
    final var directories = new ArrayList<PsiDirectory>();
    // Results of all providers are appended without removing duplicates, so the same file reported
    // by two providers counts as two and makes the folder list the result.
    for (var provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
      // Views that have no PSI file are dropped by mapNotNull.
      files.addAll(ContainerUtil.mapNotNull(provider.layoutsBy(element), RailsBaseView::getPsiFile));
      // URLs that do not resolve to a virtual file are dropped here, and folders the PSI manager
      // cannot map to a directory are dropped by addIfNotNull.
      for (var dir : ContainerUtil.mapNotNull(provider.layoutsFolderUrlsBy(element), virtualFileManager::findFileByUrl)) {
        ContainerUtil.addIfNotNull(directories, psiManager.findDirectory(dir));
      }
    }

    // a single layout file is offered directly, otherwise the layout folders are
    return Collections.unmodifiableList(files.size() == 1 ? files : directories);
  }

  private static final class MyHandler implements CodeInsightActionHandler {

    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
      // Rebuilt from the caret at invocation time instead of reusing the list computed for
      // isValidForFile.
      final var layouts = RailsGoToLayoutAction.getLayouts(editor, psiFile);
      // Each file or folder is wrapped as a navigation target and passed to the popup builder with
      // a title from the bundle, placed relative to the editor.
      NavigationTargetPopup.builder(ContainerUtil.map(layouts, PsiFileSystemItemNavigationTarget::new))
        .withTitle(RBundle.message("rails.go.to.layout.action.popup.title"))
        .navigateOrShowInBestPositionFor(editor);
    }

    @Override
    public boolean startInWriteAction() {
      // Only navigation happens, so no write action is needed.
      return false;
    }
  }
}
