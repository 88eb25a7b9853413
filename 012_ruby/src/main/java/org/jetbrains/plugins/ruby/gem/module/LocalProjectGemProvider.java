/*
 * Supplies the gems for those of the module's requirements that point at local project
 * directories, building GemInfo entries from each requirement's gem root directory. Requirements
 * come from ModuleGemInfrastructure and are read afresh on every call.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;

/**
 * Provides gems for the module's requirements that are local project dependencies.
 */
public final class LocalProjectGemProvider implements ModuleGemProvider {

  @Override
  public @NotNull List<GemInfo> getGemsList(@NotNull Module module) {
    List<GemInfo> gems = new ArrayList<>();

    Set<GemDependency> requirements = ModuleGemInfrastructure.getInstance(module).getRequirements();
    for (GemDependency requirement : requirements) {
      // Checking for cancellation on each requirement lets a long scan stop early.
      ProgressManager.checkCanceled();
      if (!requirement.isLocalProjectDependency(module)) {
        continue;
      }
      // A local project dependency is expected to have a root directory; a null one throws a
      // NullPointerException here.
      List<GemInfo> projectGems = GemInfo.create(null, Objects.requireNonNull(requirement.getGemRootDirectory()), true);
      gems.addAll(projectGems);
    }
    return gems;
  }
}
