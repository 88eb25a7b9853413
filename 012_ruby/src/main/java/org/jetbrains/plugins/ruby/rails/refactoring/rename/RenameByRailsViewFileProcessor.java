/*
 * When a Rails view file is renamed, adds the matching action method, the other view files of the
 * same action and their RSpec view specs to the rename map. prepareRenaming delegates to the
 * public static addElementsToRenameByView after the default handling. New names are derived from
 * the new file name, and each entry is added only when its target name is not already taken.
 */
package org.jetbrains.plugins.ruby.rails.refactoring.rename;

import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.rails.model.RailsView;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.rails.rspec.model.RailsRSpecViewTest;
import org.jetbrains.plugins.ruby.ruby.lang.rename.RenameProcessor;

public final class RenameByRailsViewFileProcessor extends RenameProcessor {

  @Override
  public boolean canProcessElement(final PsiElement element) {
    return element instanceof PsiFile && RailsView.fromFile((PsiFile)element) != null;
  }

  @Override
  public void prepareRenaming(PsiElement element, String newFileName, Map<PsiElement, String> allRenames) {
    super.prepareRenaming(element, newFileName, allRenames);

    final RailsView railsView = RailsView.fromFile((PsiFile) element);
    // Cannot be null, because canProcessElement accepted this file only when RailsView.fromFile
    // returned a view.
    assert railsView != null;

    addElementsToRenameByView(railsView, newFileName, allRenames);
  }

  public static void addElementsToRenameByView(@NotNull final RailsView railsView,
                                               @NotNull final String newViewFileName,
                                               @NotNull final Map<PsiElement, String> allRenames) {

    final PsiFile givenViewFile = railsView.getPsiFile();

    // Turning a full view into a partial does not change the action, so nothing else is renamed.
    if (!railsView.isPartial() && ViewsConventions.isPartialViewName(newViewFileName)) {
      // A non-partial view renamed to a partial name: no related elements are renamed
      return;
    }

    final RailsAction railsAction = railsView.getAction();

    if (railsAction != null) {
      // The extension is stripped first, and the view or layout name is then taken from the
      // remaining base name.
      final String newViewName = ViewsConventions.getViewOrLayoutNameByFileName(FileUtilRt.getNameWithoutExtension(newViewFileName));

      // If there is no such name previously
      if (!StringUtil.isEmpty(newViewName) && railsAction.getViewOwner().getRClass().findMethodByName(newViewName) == null) {
        allRenames.put(railsAction.getMethod(), newViewName);
      }

      final List<RailsView> views = railsAction.getViews();

      for (RailsView view: views) {
        final PsiFile currentViewFile = view.getPsiFile();

        if (currentViewFile != null) {
          final VirtualFile viewFileParanetDir = view.getFile().getParent();
          // Each view of the action gets its own new name, computed from the new view name, the
          // action name and that view's current file.
          final String newCurrViewFileName = RenameByRailsActionProcessor.getNewViewNameBy(newViewName, railsAction.getName(), currentViewFile);

          // The given file is already being renamed by the main refactoring, so only its sibling
          // views are added here.
          if (!currentViewFile.equals(givenViewFile)) {
            addIfFileDoesntExist(viewFileParanetDir, newCurrViewFileName, currentViewFile , allRenames);
          }

          final RailsRSpecViewTest specTest = view.getSpecTest();

          if (specTest != null) {
            // The spec follows the given file's new name when it belongs to that file, otherwise
            // the sibling's computed name, and is checked against the app's spec views root.
            addIfFileDoesntExist(railsAction.getApp().getSpecTestsViewsRoot(),
                    RailsRSpecViewTest.getFileNameBy(currentViewFile.equals(givenViewFile) ? newViewFileName : newCurrViewFileName),
                    specTest.getPsiFile(), allRenames);
          }
        }
      }
    }
  }

  /**
   * Adds nothing when the file is null or when the target directory already has a direct child
   * with the new name.
   */
  private static void addIfFileDoesntExist(@NotNull final VirtualFile parentDir, @NotNull final String newFileName, @Nullable final PsiFile psiFile, final Map<PsiElement, String> allRenames) {
    if (psiFile != null && parentDir.findChild(newFileName) == null) {
      allRenames.put(psiFile, newFileName);
    }
  }
}
