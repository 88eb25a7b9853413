/*
 * Supplies a module's gem dependencies straight from the requirements GemRequirementsHolder holds
 * for that module, without filtering.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.module.Module;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemDependency;

public final class BundlerModuleGemDependencyProvider implements ModuleGemDependencyProvider {

  @Override
  public @NotNull Collection<@NotNull GemDependency> getGemDependencies(@NotNull Module module) {
    return GemRequirementsHolder.getInstance(module).getRequirements();
  }
}
