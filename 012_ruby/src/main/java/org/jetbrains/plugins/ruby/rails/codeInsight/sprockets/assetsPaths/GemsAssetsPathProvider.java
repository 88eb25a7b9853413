/*
 * Turns the module's gems into load paths for one assets group, each labelled with the gem name in
 * brackets and flagged as a gem root. For every gem that has a root directory, and every directory
 * name of the group, it checks four candidate folders and keeps those that exist. Asking with no
 * group yields nothing.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.AssetsGroup;

public final class GemsAssetsPathProvider implements SprocketAssetsPathProvider {

  @Override
  public @NotNull List<? extends LoadPathDescriptor> getLoadPath(@NotNull Module module, @Nullable AssetsGroup type) {
    // Without a group there are no directory names to look for, so gems add nothing to the
    // any-type load path.
    if (type == null) return Collections.emptyList();

    List<LoadPathDescriptor> result = new ArrayList<>();
    Collection<GemInfo> gems = RubyProjectGemSearchService.Companion.getAllGems(module);
    for (GemInfo gem : gems) {
      VirtualFile gemRoot = gem.getFile();
      // A gem with no root file is skipped entirely, even if it has a lib folder.
      if (gemRoot == null) continue;
      // Results come in gem order, then directory-name order, then app/assets, lib assets, assets
      // and vendor/assets for each name.
      for (String dirName : type.getDirectoryNames()) {
        VirtualFile appAssetsDirectoryFromGem = gemRoot.findFileByRelativePath("app/assets/" + dirName);
        if (appAssetsDirectoryFromGem != null) {
          result.add(createLoadPathDescriptor(appAssetsDirectoryFromGem, type, gem));
        }
        VirtualFile gemLibFolder = gem.getLibFolder();
        // The lib folder may be null, in which case only this candidate is skipped and the
        // root-based ones are still tried.
        VirtualFile libAssetsDirectoryFromGem = gemLibFolder != null ? gemLibFolder.findFileByRelativePath("assets/" + dirName) : null;
        if (libAssetsDirectoryFromGem != null) {
          result.add(createLoadPathDescriptor(libAssetsDirectoryFromGem, type, gem));
        }
        VirtualFile assetsDirectoryFromGem = gemRoot.findFileByRelativePath("assets/" + dirName);
        if (assetsDirectoryFromGem != null) {
          result.add(createLoadPathDescriptor(assetsDirectoryFromGem, type, gem));
        }
        VirtualFile vendorAssetsDirectoryFromGem = gemRoot.findFileByRelativePath("vendor/assets/" + dirName);
        if (vendorAssetsDirectoryFromGem != null) {
          result.add(createLoadPathDescriptor(vendorAssetsDirectoryFromGem, type, gem));
        }
      }
    }
    // An empty result is replaced by the shared immutable empty list.
    return !result.isEmpty() ? result : Collections.emptyList();
  }

  private static LoadPathDescriptor createLoadPathDescriptor(VirtualFile assetsDirectory, AssetsGroup type, GemInfo gem) {
    String gemPresentableName = getPresentableName(gem);
    return new LoadPathDescriptorImpl(assetsDirectory, type, gemPresentableName, true);
  }

  private static @NotNull String getPresentableName(@NotNull GemInfo gem) {
    // For a gem named foo the label is "[foo]".
    return "[" + gem.getName() + "]";
  }
}
