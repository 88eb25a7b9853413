/*
 * Lists gems that Bundler loads from local git checkouts. It takes gem names and folder paths from
 * the module's bundle config instead of scanning a gem path. The directory-based hooks are
 * overridden to throw, so gem lists and dependency-root checks both go through the config map.
 */
package org.jetbrains.plugins.ruby.rails.gems;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.bundler.BundleConfig;
import org.jetbrains.plugins.ruby.gem.bundler.BundleConfigServiceImpl;

public final class LocalBundlerGitGemsProvider extends GemsWithSpecsProvider {
  @Override
  @NotNull
  protected List<VirtualFile> getGemsDirectories(@NotNull Module module) {
    throw new RuntimeException("Should never be invoked");
  }

  @Override
  protected @Nullable VirtualFile getGemPathDirectory(Module module) {
    throw new RuntimeException("Should never be invoked");
  }

  @Override
  public boolean isUnderDependenciesRoot(@NotNull VirtualFile virtualFile, @NotNull Module module) {
    // Every configured local path is checked, so a file inside any local checkout counts as a
    // dependency. The gem-name keys play no part here.
    final Collection<String> names = getLocalGemsPathNamesMap(module).values();

    for (String name : names) {
      if (name == null) continue;
      // Refresh is off, so a path not yet known to the virtual file system is skipped.
      final VirtualFile folder = VfsUtil.findFileByIoFile(new File(name), false);
      if (folder != null && VfsUtilCore.isAncestor(folder, virtualFile, false)) {
        return true;
      }
    }

    return false;
  }

  @Override
  protected boolean isGitGem(@NotNull VirtualFile gemDirectory) {
    // Every gem from this provider is a local git checkout, so the gemspec's own GIT flag is not
    // consulted.
    return true;
  }

  @NotNull
  private static Map<String, String> getLocalGemsPathNamesMap(@NotNull Module module) {
    // With no bundle config for the module, the map is empty, so both callers report nothing.
    final BundleConfig config = BundleConfigServiceImpl.getInstance(module.getProject()).getConfig(module);
    //noinspection ConstantConditions
    return config == null ? Collections.emptyMap() : config.getLocalGemsPathNamesMap();
  }

  @Override
  @NotNull
  public List<GemInfo> getGemsList(@NotNull Module module) {
    final Map<String, String> map = getLocalGemsPathNamesMap(module);
    if (map.isEmpty()) return Collections.emptyList();

    final Set<GemInfo> gems = new HashSet<>();

    final String defaultVersion = getDefaultGemVersion(module);

    for (final Map.Entry<String, String> entry : map.entrySet()) {
      final String name = entry.getKey();
      final String directory = entry.getValue();
      if (StringUtil.isEmpty(directory)) continue;

      final VirtualFile file = VfsUtil.findFileByIoFile(new File(directory), false);
      if (file == null || !file.isValid()) continue;

      final GemInfo info = createDirectoryGem(file, defaultVersion);
      if (info == null) continue;

      // A gem is kept only if the name of the GemInfo built from its directory equals the config
      // key. For example, key "rack" pointing at a checkout whose gem is named "rack-test" is
      // dropped.
      if (StringUtil.equals(name, info.getName())) {
        info.setLocalGitRepo(true);
        gems.add(info);
      }
    }

    // The set drops duplicates by GemInfo equality, and the returned list has no set order.
    return gems.isEmpty() ? Collections.emptyList() : new ArrayList<>(gems);
  }
}
