/*
 * Renames the view files of a Rails controller action when the action's Ruby method is renamed.
 * canProcessElement accepts only methods that resolve to an action. prepareRenaming works out a
 * new file name for each view by substituting the action name inside the file name, skipping views
 * already scheduled and views whose target name is taken. It then passes the first computed view
 * and name to RenameByRailsViewFileProcessor.addElementsToRenameByView for further entries.
 */
package org.jetbrains.plugins.ruby.rails.refactoring.rename;

import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.Map;

import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.rails.model.RailsView;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.rename.RenameProcessor;

/**
 * Processor renaming view files.
 */
public final class RenameByRailsActionProcessor extends RenameProcessor {

  @Override
  public boolean canProcessElement(PsiElement element) {
    return element instanceof RMethod && RailsAction.fromMethod((RMethod) element) != null;
  }

  @Override
  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames) {
    final RailsAction railsAction = RailsAction.fromMethod((RMethod) element);
    assert railsAction != null;
    final String actionName = railsAction.getName();
    final List<RailsView> views = railsAction.getViews();
    String firstViewNewName = null;
    RailsView firstViewObject = null;
    for (RailsView view : views) {
      final PsiFile psiFile = view.getPsiFile();
      assert psiFile != null;
      // A view already in the map keeps the name chosen earlier.
      if (allRenames.containsKey(psiFile)) continue;
      final String newActionName = ViewsConventions.getViewOrLayoutNameByFileName(FileUtilRt.getNameWithoutExtension(newName));
      final String newViewFileName = getNewViewNameBy(newActionName, actionName, psiFile);
      // The first view reaching this point is remembered even if its own rename is skipped below
      // because the target name exists.
      if (firstViewNewName == null) {
        firstViewNewName = newViewFileName;
        firstViewObject = view;
      }
      // The check looks for newViewFileName in the view's directory.
      if (psiFile.getVirtualFile().getParent().findChild(newViewFileName) == null) {
        allRenames.put(psiFile, newViewFileName);
      }
    }
    if (firstViewNewName != null) {
      RenameByRailsViewFileProcessor.addElementsToRenameByView(firstViewObject, firstViewNewName, allRenames);
    }
  }

  /**
   * String.replace swaps every occurrence of the current action name in the file name, e.g.
   * "show.html.erb" with "show" to "display" gives "display.html.erb".
   */
  public static String getNewViewNameBy(String newActionName, String currentActionName, PsiFile viewFile) {
    return viewFile.getName().replace(currentActionName, newActionName);
  }
}
