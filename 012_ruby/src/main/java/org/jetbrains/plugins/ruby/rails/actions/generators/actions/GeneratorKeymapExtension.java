/*
 * Adds a "Generators" group to the keymap settings, listing the action ids of the Rails generators
 * known for the first project module with Rails support. The group is rebuilt on each call, and
 * none is returned when there is no project, no such module or no generators.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.keymap.KeymapExtension;
import com.intellij.openapi.keymap.KeymapGroup;
import com.intellij.openapi.keymap.KeymapGroupFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;

import java.util.List;

import kotlin.sequences.SequencesKt;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.workspace.storage.ExtensionsKt;
import org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorEntity;

public final class GeneratorKeymapExtension implements KeymapExtension {
  @Nullable
  @Override
  public KeymapGroup createGroup(Condition<? super AnAction> filteredCondition, Project project) {
    Module module = findModuleWithRailsSupport(project);
    if (module == null) {
      return null;
    }

    // The generator sequence is copied into a list so its emptiness can be checked before a group
    // is created.
    List<RailsGeneratorEntity> generators = SequencesKt.toList(ExtensionsKt.getRailsGenerators(module));
    if (generators.isEmpty()) {
      return null;
    }

    KeymapGroup group = KeymapGroupFactory.getInstance().createGroup("Generators");
    for (RailsGeneratorEntity generator : generators) {
      String actionId = generator.getActionId();
      // A null filter keeps every generator; otherwise the action, or its stub if not yet loaded,
      // is tested against the filter.
      if (filteredCondition == null ||
          filteredCondition.value(ActionManager.getInstance().getActionOrStub(actionId))) {
        group.addActionId(actionId);
      }
    }
    return group;
  }

  @Nullable
  private static Module findModuleWithRailsSupport(Project project) {
    if (project == null) return null;
    // Modules are scanned in ModuleManager order and the first with Rails support wins; later
    // Rails modules are not consulted.
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      if (RailsFacetUtil.hasRailsSupport(module)) {
        return module;
      }
    }
    return null;
  }
}
