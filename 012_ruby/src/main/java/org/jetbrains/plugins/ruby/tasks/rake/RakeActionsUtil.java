/*
 * Decides which module Rake actions apply to, and whether Rake actions are visible at all.
 * Visibility only needs the project to contain at least one module with Ruby support. To resolve
 * the context module, a module named in the data context is preferred, provided it has a Ruby SDK
 * and exactly one rakefile. Otherwise the code collects every (module, rakefile) pair across the
 * project's Ruby modules and succeeds only when there is exactly one pair.
 */
package org.jetbrains.plugins.ruby.tasks.rake;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public final class RakeActionsUtil {
  public static void setRakeActionVisibility(final @NotNull AnActionEvent e) {
    final Project project = e.getData(CommonDataKeys.PROJECT);
    if (project != null && RModuleUtil.getInstance().getAllModulesWithRubySupport(project).length > 0) {
      e.getPresentation().setVisible(true);
    }
    else {
      e.getPresentation().setVisible(false);
    }
  }

  public static @Nullable Module getContextModule(@NotNull DataContext dataContext) {
    final Module explicit = getExplicitModule(dataContext);
    if (explicit != null) {
      return explicit;
    }
    final Project project = CommonDataKeys.PROJECT.getData(dataContext);
    if (project == null) {
      return null;
    }

    // the context module is only unambiguous when the whole project has exactly one rakefile
    final var projectRakeFiles = Arrays.stream(RModuleUtil.getInstance().getAllModulesWithRubySupport(project))
      .flatMap(c -> RakeUtilBase.getRakeFiles(c).stream()
        .map(rf -> Pair.create(c, rf)))
      .toList();
    // Example: with no usable module in the context and two modules holding one rakefile each, the
    // list has two pairs and the result is null.
    return projectRakeFiles.size() == 1 ? projectRakeFiles.get(0).first : null;
  }

  /**
   * A context module with no Ruby SDK, or with zero or two or more rakefiles, yields null here,
   * which sends the caller to the project-wide search.
   */
  private static @Nullable Module getExplicitModule(final @NotNull DataContext dataContext) {
    final Module module = PlatformCoreDataKeys.MODULE.getData(dataContext);
    if (RModuleUtil.getInstance().findRubySdkForModule(module) == null) {
      return null;
    }
    return RakeUtilBase.getRakeFiles(module).size() == 1 ? module : null;
  }
}
