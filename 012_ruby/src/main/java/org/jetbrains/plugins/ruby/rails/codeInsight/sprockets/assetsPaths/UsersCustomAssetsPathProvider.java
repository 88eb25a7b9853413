/*
 * Turns the assets directories that SprocketAssetsLoadPathManager keeps for a Rails application
 * into load paths, labelled by their path relative to the application root. It answers only the
 * any-type request. It returns an empty list when the module has no Rails app, the app has no root
 * directory, or no such directories are recorded.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.AssetsGroup;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.SprocketAssetsLoadPathManager;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;

public final class UsersCustomAssetsPathProvider implements SprocketAssetsPathProvider {

  @Override
  public @NotNull List<? extends LoadPathDescriptor> getLoadPath(@NotNull Module module, @Nullable AssetsGroup type) {
    if (type != null) return Collections.emptyList();

    final RailsApp app = RailsApp.fromModule(module);
    if (app == null) {
      return Collections.emptyList();
    }
    VirtualFile railsAppHome = app.getRailsApplicationRoot();
    if (railsAppHome == null) return Collections.emptyList();

    final SprocketAssetsLoadPathManager aloadPathManager = SprocketAssetsLoadPathManager.getInstance(app);
    final List<VirtualFile> loadPathDirs = aloadPathManager.getUsedDefinedAssetsDirs();

    if (loadPathDirs.isEmpty()) {
      return Collections.emptyList();
    }

    final List<LoadPathDescriptorImpl> loadPathsDescriptors = new ArrayList<>();

    for (final VirtualFile dir : loadPathDirs) {
      // Each label is computed lazily on first use. A directory at vendor/custom under the app
      // root becomes "./vendor/custom", while one outside the root, where getRelativePath gives
      // null, falls back to its own name.
      loadPathsDescriptors.add(new LazyLoadPathDescriptorImpl(dir, null,
                                                              NotNullLazyValue.lazy(() -> {
                                                                final String s = VfsUtilCore.getRelativePath(dir, railsAppHome, '/');
                                                                return s != null ? "./" + s : dir.getName();
                                                              })
        , false));
    }
    return loadPathsDescriptors;
  }
}
