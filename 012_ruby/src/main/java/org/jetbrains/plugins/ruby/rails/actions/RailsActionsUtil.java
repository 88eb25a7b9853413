/*
 * Static helpers shared by the Rails actions. One hides an action unless the data context's module
 * has Rails support. The other two recognise a form_for call and read the controller named in its
 * :url hash, which is turned into a controller class name by the module's naming conventions.
 */
package org.jetbrains.plugins.ruby.rails.actions;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Helpers of the Rails actions.
 */
public final class RailsActionsUtil {
  private RailsActionsUtil() {
  }

  /**
   * Rails actions show only for a module with Rails support.
   */
  public static void setRailsActionVisibility(@NotNull DataContext dataContext, @NotNull Presentation presentation) {
    final Module module = RModuleUtil.getInstance().getModule(dataContext);
    // A context without a module hides the action as well.
    presentation.setVisible(module != null && RailsFacetUtil.hasRailsSupport(module));
  }

  /**
   * A {@code form_for} call.
   */
  public static boolean isFormForCall(@NotNull RCall call) {
    // Only the command name is compared; the receiver and the arguments are not looked at.
    return "form_for".equals(call.getCommand());
  }

  /**
   * The controller class that the call's {@code :url => {:controller => "admin/users"}} option names
   * ("Admin::UsersController"), or null.
   */
  @Nullable
  public static String getControllerFromFormForCall(@NotNull RCall call) {
    final RPsiElement url = RubyInterpretUtil.getOptionValueElement(call.getArguments(), "url");
    // A :url that is not a hash literal, such as a path helper call, gives null. So does a
    // :controller value that is not a string or symbol literal.
    final String name = url instanceof RAssocList hash ? RubyInterpretUtil.evaluateStringOrSymbolElement(hash.findValueByName("controller")) : null;
    // The module may be null when the call lies outside any module; it is passed on as it is.
    return name == null ? null : ControllersConventions.getControllerClassName(name, ModuleUtilCore.findModuleForPsiElement(call));
  }
}
