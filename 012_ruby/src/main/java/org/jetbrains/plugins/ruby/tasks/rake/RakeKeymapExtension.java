/*
 * Builds the Rake section of the keymap settings so that shortcuts can be assigned to Rake task
 * actions. Under a read action it finds the modules whose rake home directory contains a rakefile,
 * and it returns no group at all when there are none. For each module that is still alive, the
 * stored task names are split on colons into a namespace tree. That tree is then walked to add one
 * nested group per namespace and one action ID per leaf task. The optional filter drops actions,
 * and any namespace group left empty is omitted.
 */
package org.jetbrains.plugins.ruby.tasks.rake;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.keymap.KeymapExtension;
import com.intellij.openapi.keymap.KeymapGroup;
import com.intellij.openapi.keymap.KeymapGroupFactory;
import com.intellij.openapi.keymap.impl.ui.Group;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.sequences.SequencesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rake.workspace.storage.ExtensionsKt;
import org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntity;

public final class RakeKeymapExtension implements KeymapExtension {

  @Override
  public @Nullable KeymapGroup createGroup(final @Nullable Condition<? super AnAction> filter, final @Nullable Project project) {
    // Iterating modules and checking files for a rakefile must happen inside a read action.
    List<Module> modulesWithRakefile = ReadAction.compute(() -> findModulesWithRakefile(project));
    if (modulesWithRakefile.isEmpty()) {
      return null;
    }

    final KeymapGroup rakeGroup = KeymapGroupFactory.getInstance().createGroup(RBundle.message("keymap.extension.rake.group.name"));
    for (Module module : modulesWithRakefile) {
      // A module can be disposed between the lookup above and this loop, so it is skipped.
      if (module.isDisposed()) {
        continue;
      }

      // Each module's tree is merged into the same group separately, so a namespace that exists in
      // two modules produces two subgroups with the same name.
      final RakeTaskNode taskTree = createRakeTaskTree(SequencesKt.toList(ExtensionsKt.getRakeTasks(module)));
      if (taskTree != null) {
        fillKeymapGroup(rakeGroup, taskTree, filter);
      }
    }
    return rakeGroup;
  }

  private static void fillKeymapGroup(@NotNull KeymapGroup rakeGroup,
                                      @NotNull RakeTaskNode node,
                                      @Nullable Condition<? super AnAction> filter) {
    for (RakeTaskNode subtask : node.children) {
      // A node that has children is shown only as a group; any task stored on that node is not
      // added as an action.
      if (!subtask.children.isEmpty()) {
        // The cast to Group gives access to getSize, which is used below to drop empty subgroups.
        Group subgroup = (Group)KeymapGroupFactory.getInstance().createGroup(subtask.id);
        fillKeymapGroup(subgroup, subtask, filter);
        // A subgroup whose actions were all filtered out is not added.
        if (subgroup.getSize() > 0) {
          rakeGroup.addGroup(subgroup);
        }
      }
      else if (subtask.task != null) {
        String actionId = subtask.task.getActionId();
        // The filter is tested against the registered action, or its stub, for that action ID.
        if (filter != null && !filter.value(ActionManager.getInstance().getActionOrStub(actionId))) {
          continue;
        }

        rakeGroup.addActionId(actionId);
      }
    }
  }

  private static @NotNull List<Module> findModulesWithRakefile(final Project project) {
    List<Module> rakeModules = new ArrayList<>();
    if (project != null) {
      for (Module module : ModuleManager.getInstance(project).getModules()) {
        // A module counts only if it has a rake home directory and that directory contains a
        // rakefile.
        VirtualFile rakeHome = RakeUtil.getRakeHomeDir(module);
        if (rakeHome != null && RakeUtil.rakeFileExists(rakeHome)) {
          rakeModules.add(module);
        }
      }
    }
    return rakeModules;
  }

  private static @Nullable RakeTaskNode createRakeTaskTree(@NotNull List<? extends RakeTaskEntity> rakeTasks) {
    if (rakeTasks.isEmpty()) {
      return null;
    }

    // task names are colon-separated namespace paths; shorter names are inserted first
    final RakeTaskNode root = new RakeTaskNode("rake", null, new ArrayList<>());
    // Example: for tasks "db:migrate" and "db", sorting puts "db" first, so the "db" node is
    // created with its task attached. In the opposite order, "db" would first be created as a
    // task-less namespace node, and the later lookup would find that existing node without
    // attaching the task.
    for (RakeTaskEntity task : ContainerUtil.sorted(rakeTasks, Comparator.comparingInt(it -> it.getName().length()))) {
      RakeTaskNode node = root;
      // For example, "db:migrate" splits into "db" and "migrate", which become a child of the root
      // and a grandchild.
      final String[] taskParts = task.getName().split(":");
      for (int i = 0; i < taskParts.length; i++) {
        RakeTaskNode parent = node;
        node = findSubtaskById(parent, taskParts[i]);
        if (node == null) {
          // Only the node for the final name part carries the task; nodes created for intermediate
          // parts get null.
          node = new RakeTaskNode(taskParts[i], (i == taskParts.length - 1) ? task : null, new ArrayList<>());
          parent.children.add(node);
        }
      }
    }
    return root;
  }

  private static @Nullable RakeTaskNode findSubtaskById(@NotNull RakeTaskNode parent, @NotNull String id) {
    // Linear search that returns the first child with the given ID, or null.
    return ContainerUtil.find(parent.children, it -> id.equals(it.id));
  }

  /**
   * One tree node: the root has ID "rake" and no task, namespace nodes have null tasks, and leaves
   * hold their task entity.
   */
  private record RakeTaskNode(String id, @Nullable RakeTaskEntity task, List<RakeTaskNode> children) {
    public @Nullable RakeTaskEntity task() {
      return task;
    }
  }
}
