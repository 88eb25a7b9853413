/*
 * Extension point through which plugins supply the gems a module depends on; each registered
 * provider maps a module to a list of gem descriptions.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemInfo;

/**
 * Provider for gem dependencies of a module
 */
public interface ModuleGemProvider {
  ExtensionPointName<ModuleGemProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.moduleGemProvider");

  @NotNull
  List<GemInfo> getGemsList(@NotNull Module module);
}
