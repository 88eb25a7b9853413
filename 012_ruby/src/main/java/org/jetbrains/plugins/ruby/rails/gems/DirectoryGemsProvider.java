/*
 * Builds gem descriptions from directories that subclasses choose for each module, treating each
 * child directory of such a gems directory as one gem. getGemsList walks getGemsDirectories and
 * asks getDirectoryGems for each one; that method serves a cached result or scans the children
 * through createDirectoryGem, which relies on the overridable name, version, ignore, git and ref
 * hooks. Results are cached per gems directory in one synchronized map shared by all callers, and
 * invalidateCaches clears the entries whose directory contains a changed file.
 */
package org.jetbrains.plugins.ruby.rails.gems;

import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.module.ModuleGemProvider;

public abstract class DirectoryGemsProvider implements ModuleGemProvider {
  /**
   * Keyed only by the gems root directory, not by module, so one scan serves every module that
   * shares that directory.
   */
  private final Map<VirtualFile, Collection<GemInfo>> myCachedGems = Collections.synchronizedMap(new HashMap<VirtualFile, Collection<GemInfo>>());

  @Override
  @NotNull
  public List<GemInfo> getGemsList(@NotNull final Module module) {
    // A disposed module gets an empty list before any directory lookup.
    if (module.isDisposed()) {
      return Collections.emptyList();
    }
    final List<GemInfo> result = new ArrayList<>();

    for (VirtualFile file : getGemsDirectories(module)) {
      // Throws if the surrounding progress was cancelled, so a long scan can stop between
      // directories.
      ProgressManager.checkCanceled();
      result.addAll(getDirectoryGems(module, file));
    }
    return result;
  }

  public boolean isUnderDependenciesRoot(@NotNull final VirtualFile virtualFile, @NotNull final Module module) {
    for (VirtualFile moduleVendorFile : getGemsDirectories(module)) {
      // Null entries are skipped, and a non-strict ancestor check makes the directory itself count
      // as under the root.
      if (moduleVendorFile != null && VfsUtilCore.isAncestor(moduleVendorFile, virtualFile, false)) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  public Collection<GemInfo> getDirectoryGems(@NotNull final Module module, @Nullable final VirtualFile gemDirectory) {
    if (gemDirectory == null) {
      return Collections.emptyList();
    }
    // A hit returns the stored collection without rescanning.
    Collection<GemInfo> gems = myCachedGems.get(gemDirectory);
    if (gems != null) {
      return gems;
    }
    // The scan runs outside the map lock, and computeIfAbsent keeps a value another thread stored
    // first, so that value wins and this one is dropped.
    final Collection<GemInfo> gemsToCache = getDirectoryGems(gemDirectory, getDefaultGemVersion(module));
    return myCachedGems.computeIfAbsent(gemDirectory, it -> gemsToCache);
  }

  @NotNull
  public Set<VirtualFile> invalidateCaches(@Nullable final VirtualFile file) {
    if (file == null) {
      return Collections.emptySet();
    }
    final Set<VirtualFile> invalidatedRoots = new HashSet<>();
    // The keys are copied first so that removing entries inside the loop does not disturb the
    // iteration.
    for (Object key : myCachedGems.keySet().toArray()) {
      VirtualFile keyFile = (VirtualFile)key;
      // For example, a changed file vendor/gems/foo/lib/x.rb clears a cached root vendor/gems, and
      // that root is returned.
      if (VfsUtilCore.isAncestor(keyFile, file, false)) {
        myCachedGems.remove(keyFile);
        invalidatedRoots.add(keyFile);
      }
    }
    return invalidatedRoots;
  }
  
  @NotNull
  protected abstract List<VirtualFile> getGemsDirectories(@NotNull final Module module);

  @Nullable
  protected abstract String getGemName(@NotNull final VirtualFile gemDirectory);

  protected boolean isIgnored(@NotNull final VirtualFile gemDirectory) {
    return false;
  }

  @Nullable
  protected String getGemVersion(@NotNull final VirtualFile gemDirectory) {
    return null;
  }
  
  protected boolean isGitGem(@NotNull VirtualFile gemDirectory) {
    return false;
  }

  @Nullable
  protected String getGemRef(@NotNull VirtualFile gemDirectory) {
    return null;
  }

  @Nullable
  protected String getDefaultGemVersion(@Nullable final Module module) {
    return null;
  }

  private Collection<GemInfo> getDirectoryGems(@NotNull final VirtualFile gemsRoot, @Nullable final String defaultGemVersion) {
    // Children that yield null are left out by addIfNotNull.
    final Set<GemInfo> result = new HashSet<>();
    for (VirtualFile gemDirectory : gemsRoot.getChildren()) {
      ContainerUtil.addIfNotNull(result, createDirectoryGem(gemDirectory, defaultGemVersion));
    }
    return result;
  }

  @Nullable
  protected GemInfo createDirectoryGem(@NotNull final VirtualFile gemDirectory, @Nullable final String defaultGemVersion) {
    ProgressManager.checkCanceled();

    // Plain files, names the file type manager ignores and directories a subclass rejects produce
    // no gem.
    if (!gemDirectory.isDirectory() ||
        FileTypeManager.getInstance().isFileIgnored(gemDirectory) ||
        isIgnored(gemDirectory)) {
      return null;
    }
    final String gemName = getGemName(gemDirectory);
    final String gemVersion = getGemVersion(gemDirectory);
    final boolean isGitGem = isGitGem(gemDirectory);
    final String gemRef = getGemRef(gemDirectory);
    // A version found in the directory wins over the default; a null name drops the gem even
    // though the other hooks were already called.
    return gemName == null ? null : new FrozenGemInfo(gemName, gemVersion != null ? gemVersion : defaultGemVersion,
                                                      gemDirectory.getUrl(), isGitGem, gemRef);
  }
}
