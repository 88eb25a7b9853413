/*
 * Extension point through which plugins contribute a module's gem dependencies;
 * ModuleGemInfrastructure.getRequirements merges all contributions into one set.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemDependency;

public interface ModuleGemDependencyProvider {
  ExtensionPointName<ModuleGemDependencyProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.moduleGemDependencyProvider");

  @NotNull
  Collection<@NotNull GemDependency> getGemDependencies(@NotNull Module module);
}
