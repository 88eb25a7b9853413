/*
 * Supplies an implicit "rails" gem dependency, at the module's detected Rails version, for files
 * that are among the module's Rails environment files.
 */
package org.jetbrains.plugins.ruby.gem.detector;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

@SuppressWarnings("unused")
public final class RailsImplicitRequireGemProvider implements ImplicitRequireGemProvider {
  @Override
  public @NotNull Map<String, GemDependency> getImplicitDependency(@NotNull RFile file) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(file);
    // Files outside any module, or not among its environment files, get no implicit dependency.
    if (module == null || !RailsUtil.getEnvironments(module).contains(file)) return Collections.emptyMap();

    String railsVersion = RailsUtil.getRailsVersion(module);
    if (railsVersion == null) return Collections.emptyMap();

    GemDependency dependency = GemDependency.create("rails", railsVersion);
    // GemDependency.create can return null, which also yields an empty map rather than a map
    // holding a null entry.
    return dependency == null ? Collections.emptyMap() : Collections.singletonMap("rails", dependency);
  }
}
