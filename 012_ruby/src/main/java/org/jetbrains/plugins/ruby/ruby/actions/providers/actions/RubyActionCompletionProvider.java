package org.jetbrains.plugins.ruby.ruby.actions.providers.actions;

import com.intellij.ide.actions.runAnything.RunAnythingUtil;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helper for Run Anything providers of Ruby commands.
 */
public interface RubyActionCompletionProvider {
  /**
   * Returns the only module of the project, or the module from the context falling back to the first one.
   */
  static @Nullable Module fetchModule(@NotNull DataContext dataContext) {
    // The project comes from the Run Anything context rather than the module data key.
    Module[] modules = ModuleManager.getInstance(RunAnythingUtil.fetchProject(dataContext)).getModules();
    // With zero or one module the context is not consulted; an empty project yields null.
    if (modules.length <= 1) {
      return ArrayUtil.getFirstElement(modules);
    }
    // The context module is read under a read action; when the context has none, the first module
    // is used.
    return ObjectUtils.coalesce(ReadAction.compute(() -> PlatformCoreDataKeys.MODULE.getData(dataContext)),
                                ArrayUtil.getFirstElement(modules));
  }
}
