/*
 * Blocks renaming of the Rails application controller and hands every other rename to the default
 * element rename handler. Both invoke entry points map the selected class or file to a controller.
 * If it is the application controller, they show an error message instead of calling super: a hint
 * in the editor, or a balloon when there is no editor. Availability needs a module with Rails
 * support and an element that maps to a controller, either directly or through one of its
 * references.
 */
package org.jetbrains.plugins.ruby.rails.refactoring.rename;

import com.intellij.codeInsight.hint.HintManager;
import com.intellij.codeInsight.hint.HintUtil;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.intellij.ui.awt.RelativePoint;

import java.awt.Insets;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

public final class RubyControllerRenameHandler extends PsiElementRenameHandler {

  /**
   * This is the editor entry point. The element comes from the data context, and if it is null, no
   * controller is found and the rename goes to super.
   */
  public void invoke(@NotNull final Project project, final Editor editor, final PsiFile file, @NotNull final DataContext dataContext) {
    PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
    final RailsController controller = getControllerFromClassOrFile(element);
    if (controller == null || !controller.isApplicationController()) {
      super.invoke(project, editor, file, dataContext);
    } else{
      HintManager.getInstance().showErrorHint(editor, RBundle.message("refactoring.rename.application.controller"));
    }
  }

  public void invoke(@NotNull final Project project, final PsiElement @NotNull [] elements, final DataContext dataContext) {
    // Only a single selection is checked. With zero or several elements, the element is null, so
    // the rename goes to super without the application-controller check.
    PsiElement element = elements.length == 1 ? elements[0] : null;
    final RailsController controller = getControllerFromClassOrFile(element);
    if (controller == null || !controller.isApplicationController()) {
      super.invoke(project, elements, dataContext);
    } else {
      // With no editor to anchor a hint, the error appears as a balloon below the guessed popup
      // location and fades out after 5000 ms.
      final RelativePoint target = JBPopupFactory.getInstance().guessBestPopupLocation(dataContext);
      JBPopupFactory.getInstance()
        .createBalloonBuilder(new JLabel(RBundle.message("refactoring.rename.application.controller")))
        .
        setFadeoutTime(5000).setContentInsets(new Insets(15, 15, 15, 15)).setFillColor(HintUtil.getErrorColor()).
        createBalloon().show(target, Balloon.Position.below);
    }
  }

  public boolean isAvailableOnDataContext(@NotNull final DataContext context) {
    final Module module = RModuleUtil.getInstance().getModule(context);
    // Outside a module with Rails support, this handler is never offered.
    if (module == null || !RailsFacetUtil.hasRailsSupport(module)) {
      return false;
    }
    PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(context);
    if (element != null) {
      PsiReference[] references = element.getReferences();
      RailsController controller = null;
      // An element without references is judged by itself. Otherwise each reference that resolves
      // to an RClass overwrites controller, so the last such reference decides, even when it maps
      // to null.
      if (references.length == 0) {
        controller = getControllerFromClassOrFile(element);
      } else {
        for (PsiReference reference : references) {
            PsiElement psiElement = reference.resolve();
          if (psiElement instanceof RClass) {
            controller = RailsController.fromClass((RClass)psiElement);
          }
       }
      }
      if (controller != null) {
        return true;
      }
    }
    return false;
  }

  @Nullable
  private static RailsController getControllerFromClassOrFile(PsiElement element) {
    // Only RClass and RFile elements can map to a controller; any other element, or null, yields
    // null.
    if (element instanceof RClass rClass) {
        return RailsController.fromClass(rClass);
    }
    if (element instanceof RFile file) {
        return RailsController.fromFile((PsiFile)file);
    }
    return null;
  }

}
