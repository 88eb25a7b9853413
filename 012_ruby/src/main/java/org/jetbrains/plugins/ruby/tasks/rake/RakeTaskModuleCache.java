package org.jetbrains.plugins.ruby.tasks.rake;

import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.tasks.rake.task.RakeTask;

@Deprecated
public abstract class RakeTaskModuleCache {

  /**
   * Return list of Rake tasks, defined in project
   *
   * @return list of defined Rake tasks
   */
  @Deprecated
  @Nullable
  public abstract List<RakeTask> getRakeTaskCmdsList();

  /**
   * The inspection is suppressed because getService may return null while this method is declared
   * non-null.
   */
  @NotNull
  @Deprecated
  public static RakeTaskModuleCache getInstance(@NotNull final Module module) {
    //noinspection ConstantConditions
    return module.getService(RakeTaskModuleCache.class);
  }

}
