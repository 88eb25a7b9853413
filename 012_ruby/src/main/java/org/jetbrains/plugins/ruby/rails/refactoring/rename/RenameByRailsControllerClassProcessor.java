/*
 * Hooks controller class renames into the Rails-wide rename. Any RClass that is a Rails controller
 * other than the application controller qualifies. prepareRenaming turns the new class name into a
 * controller name and hands it to RailsRenameUtil.renameControllerStuff, which fills the map.
 */
package org.jetbrains.plugins.ruby.rails.refactoring.rename;

import com.intellij.psi.PsiElement;

import java.util.Map;

import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.rename.RenameProcessor;

public final class RenameByRailsControllerClassProcessor extends RenameProcessor {

  @Override
  public boolean canProcessElement(PsiElement element) {
    if (element instanceof RClass) {
      final RailsController railsController = RailsController.fromClass((RClass) element);
      return railsController != null && !railsController.isApplicationController();
    } else {
      return false;
    }
  }

  @Override
  public void prepareRenaming(PsiElement element, String newControllerClassName, Map<PsiElement, String> allRenames) {
    final RailsController controller = RailsController.fromClass((RClass) element);
    assert controller != null : "Controller cannot be null here";
    assert !controller.isApplicationController() : "Controller cannot be application controller here";
    // When no controller name can be derived from the new class name, no related renames are
    // added.
    String name = ControllersConventions.getControllerNameByClassName(newControllerClassName, controller.getModule());
    if (name != null) {
      RailsRenameUtil.renameControllerStuff(controller, name, allRenames);
    }
  }

}
