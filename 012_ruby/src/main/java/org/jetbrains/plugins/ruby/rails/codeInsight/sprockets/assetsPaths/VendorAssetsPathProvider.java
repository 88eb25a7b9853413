/*
 * Lists the vendor/assets folders found through the module's RailsPaths as asset base directories,
 * and labels that source "./vendor/assets/" for display.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;

public final class VendorAssetsPathProvider extends BaseRailsAssetsPathProvider {
  @Override
  @NotNull
  protected List<VirtualFile> getBaseDirs(@NotNull final Module module) {
    // The relative path is given to RailsPaths.findFiles, so the result can hold zero, one or
    // several directories.
    return RailsPaths.getInstance(module).findFiles("vendor/assets");
  }

  @Override
  @NotNull
  protected String getPresentableName() {
    return "./vendor/assets/";
  }
}
