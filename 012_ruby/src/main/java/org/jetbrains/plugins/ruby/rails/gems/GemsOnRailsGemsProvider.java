/*
 * Reports gems unpacked under vendor/gems of modules with Rails support, taking each name and
 * version from GemBox.
 */
package org.jetbrains.plugins.ruby.rails.gems;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemBox;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;

public final class GemsOnRailsGemsProvider extends DirectoryGemsProvider {
  @NotNull
  @Override
  protected List<VirtualFile> getGemsDirectories(@NotNull final Module module) {
    if (!RailsFacetUtil.hasRailsSupport(module)) {
      return Collections.emptyList();
    }

    return ContainerUtil.filter(RailsPaths.getInstance(module).findFiles("vendor", "gems"), file -> file.isDirectory());
  }

  @NotNull
  @Override
  protected String getGemName(@NotNull final VirtualFile gemDirectory) {
    // A null name here makes the base class skip the directory.
    return GemBox.getDefaultGemName(gemDirectory);
  }

  @Override
  protected String getGemVersion(@NotNull final VirtualFile gemDirectory) {
    return GemBox.getDefaultGemVersion(gemDirectory);
  }

  @Override
  protected boolean isIgnored(@NotNull final VirtualFile gemDirectory) {
    String name = gemDirectory.getName();
    // Children with these bookkeeping names are skipped so they are not reported as gems.
    return name.equals("cache") || name.equals("gems") || name.equals("doc") || name.equals("specifications");
  }
}
