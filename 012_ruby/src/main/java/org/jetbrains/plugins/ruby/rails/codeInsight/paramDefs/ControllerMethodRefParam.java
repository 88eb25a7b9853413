/*
 * Decides which Ruby class a method-reference argument is checked against when the call sits in
 * Rails code. findTargetClass tries three sources in order: the controller of the view that
 * contains the call, the controller of the layout that contains it, and the controller named by a
 * form-for call. If none gives a class, it uses the superclass lookup, which is set up with
 * ActionController::Base. Lookup items are offered as symbols, and the warning text can be
 * switched to a controller-action message.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.actions.RailsActionsUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsLayout;
import org.jetbrains.plugins.ruby.rails.model.RailsLayoutOrView;
import org.jetbrains.plugins.ruby.rails.model.RailsView;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Reference to a method of the ApplicationController instance or subclass instance.
 */
public class ControllerMethodRefParam extends MethodRefParam {
  /**
   * When true, arguments that need a warning get the controller-action message instead of the
   * inherited one.
   */
  private final boolean myWarning;

  public ControllerMethodRefParam(Visibility minAccess, boolean showRailsActionsWarning) {
    super("ActionController::Base", minAccess, LookupItemType.Symbol);
    myWarning = showRailsActionsWarning;
  }

  @Nullable
  @Override
  protected PsiNamedElement findTargetClass(RubyCallArgumentContext context) {
    final Module module = context.getModule();
    if (module != null) {
      RCall contextElement = context.getCall();
      PsiFile file = contextElement.getContainingFile();

      RailsView view = RailsView.fromFile(file);
      RClass clazz = getClass(view);
      // A view's controller takes precedence. The layout is checked only if the file gives no
      // class as a view.
      if (clazz != null) return clazz;

      RailsLayout layout = RailsLayout.fromFile(file);
      clazz = getClass(layout);
      if (clazz != null) return clazz;

      clazz = getControllerClassFromFormForCall(module, contextElement);
      if (clazz != null) return clazz;
    }

    // Reached when there is no module or when none of the three sources yields a class.
    return super.findTargetClass(context);
  }

  @Nullable
  protected static RClass getClass(RailsLayoutOrView layoutOrView) {
    RailsController controller = layoutOrView != null ? layoutOrView.getController() : null;

    if (controller != null) {
      PsiFile controllerFile = controller.getPsiFile();
      // The controller's class is taken to be the first class found in its file.
      return RContainerUtil.getFirstClassInFile(controllerFile);
    }

    return null;
  }

  @Override
  protected String warningInspectionMessage(RPsiElement argument) {
    // The argument's text presentation is filled into the controller-action message.
    return myWarning ? RBundle.message("inspection.paramdef.controller_action.warning", ParamDef.getTextPresentationForPsiElement(argument)) :
           super.warningInspectionMessage(argument);
  }

  @Nullable
  private static RClass getControllerClassFromFormForCall(@NotNull Module module, @NotNull RCall contextElement) {
    // Only a call recognised as a form-for call is examined. The controller name it carries is
    // resolved against the module, and a failure at any step gives null.
    if (RailsActionsUtil.isFormForCall(contextElement)) {
      String controllerClassName = RailsActionsUtil.getControllerFromFormForCall(contextElement);
      if (controllerClassName != null) {
        RailsController controller = RailsController.fromName(module, controllerClassName);
        if (controller != null) {
          return controller.getRClass();
        }
      }
    }
    return null;
  }
}
