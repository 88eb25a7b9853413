package org.jetbrains.plugins.ruby.rails.actions;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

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
    presentation.setVisible(module != null && RailsFacetUtil.hasRailsSupport(module));
  }
}
