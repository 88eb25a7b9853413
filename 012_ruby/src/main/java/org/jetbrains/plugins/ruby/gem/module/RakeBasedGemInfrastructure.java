/*
 * Installs gem dependencies by running a rake task, registered as an action named "rake:" plus a
 * task name the subclass supplies. When no such action exists, it falls back to the inherited gem
 * installer. When a rails dependency is requested, only that gem goes through the inherited
 * installer, and the rake task and the caller's callback run as its completion callback.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDependency;

public abstract class RakeBasedGemInfrastructure extends GemInfrastructure {
  @Override
  protected void runInstall(@NotNull Module module,
                            @NotNull Sdk sdk,
                            @NotNull Collection<GemDependency> dependencies,
                            @Nullable Runnable callback,
                            @NotNull AtomicBoolean callbackInNewTab) {
    // The action id is built from the subclass task name, so a null result means no rake action is
    // registered for it and the else branch installs everything the usual way.
    AnAction action = ActionManager.getInstance().getAction("rake:" + getRakeTaskName());
    if (action != null) {
      for (GemDependency dependency : dependencies) {
        if ("rails".equals(dependency.getName())) {
          Runnable runRakeTask = () -> {
            runRakeTask(action, module);
            if (callback != null) {
              callback.run();
            }
          };
          // Only the rails dependency is handed to the inherited installer; the loop returns at
          // the first dependency named "rails".
          super.runInstall(module, sdk, Collections.singleton(dependency), runRakeTask, callbackInNewTab);
          return;
        }
      }

      // Without rails the task runs at once and the callback runs right after it.
      runRakeTask(action, module);
      if (callback != null) {
        callback.run();
      }
    }
    else {
      super.runInstall(module, sdk, dependencies, callback, callbackInNewTab);
    }
  }

  protected abstract String getRakeTaskName();

  private static void runRakeTask(@NotNull AnAction action, @NotNull Module module) {
    DataContext context = SimpleDataContext.builder()
      .add(PlatformCoreDataKeys.MODULE, module)
      .add(CommonDataKeys.PROJECT, module.getProject())
      .build();
    // The event has no input event and the place "unknown"; the data context gives the action the
    // module and its project.
    AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "unknown", context);
    ActionUtil.performAction(action, event);
  }
}
