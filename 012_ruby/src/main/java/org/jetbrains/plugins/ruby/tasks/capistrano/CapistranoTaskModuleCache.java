/*
 * A per-module store of the Capistrano tasks that cap lists, and of the actions made for them. It
 * is obtained as a module service through getInstance. Calling refresh reloads the tasks, and the
 * getters read what the last load left.
 */
package org.jetbrains.plugins.ruby.tasks.capistrano;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.tasks.capistrano.actions.CapistranoAction;
import org.jetbrains.plugins.ruby.tasks.capistrano.task.CapistranoTask;

public abstract class CapistranoTaskModuleCache {
  public static CapistranoTaskModuleCache getInstance(@NotNull final com.intellij.openapi.module.Module module) {
    return module.getService(CapistranoTaskModuleCache.class);
  }

  public abstract void refresh();

  public abstract Collection<CapistranoAction> getActions();

  public abstract CapistranoAction getActionByName(final String name);

  public abstract Set<CapistranoTask> getTasks();
}
