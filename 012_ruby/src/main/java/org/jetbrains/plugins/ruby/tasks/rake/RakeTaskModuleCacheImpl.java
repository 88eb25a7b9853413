/*
 * Gives a module's Rake tasks, read from the workspace model entities, as a read-only list of
 * RakeTask objects. Each entity becomes a RakeTaskImpl built from its description and name, in the
 * order the sequence yields them.
 */
package org.jetbrains.plugins.ruby.tasks.rake;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rake.workspace.storage.ExtensionsKt;
import org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntity;
import org.jetbrains.plugins.ruby.tasks.rake.task.RakeTask;
import org.jetbrains.plugins.ruby.tasks.rake.task.RakeTaskImpl;

@Deprecated(forRemoval = true)
public final class RakeTaskModuleCacheImpl extends RakeTaskModuleCache implements Disposable.Default {
  private final Module myModule;

  public RakeTaskModuleCacheImpl(final Module module) {
    myModule = module;
  }

  @Override
  @NotNull
  public List<RakeTask> getRakeTaskCmdsList() {
    // A module with no task entities yields an empty list, never null.
    final List<RakeTask> rakeTaskList = new ArrayList<>();
    Sequence<RakeTaskEntity> tasks = ExtensionsKt.getRakeTasks(myModule);
    for (RakeTaskEntity task : SequencesKt.toList(tasks)) {
      rakeTaskList.add(new RakeTaskImpl(task.getDescription(), task.getName()));
    }
    // Callers get an unmodifiable view and cannot change the result.
    return Collections.unmodifiableList(rakeTaskList);
  }
}
