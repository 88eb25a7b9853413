/*
 * Holds, for each module, the Sprockets asset load paths collected from every registered
 * SprocketAssetsPathProvider, along with a list of user-defined asset paths. The collected roots
 * are computed lazily and cached on the module. The manager is itself a modification tracker:
 * setting the user paths bumps its count. Because the cached root set lists the manager among its
 * dependencies, setting the user paths forces a rebuild on the next read, as do VFS structure
 * changes and Rails settings changes. Getters return the sets held in the cached value.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths.AppAssetsPathProvider;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths.BaseRailsAssetsPathProvider;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths.LoadPathDescriptor;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths.SprocketAssetsPathProvider;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPathsModificationTracker;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.RubyModificationTrackers;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

public final class SprocketAssetsLoadPathManager extends SimpleModificationTracker {
  private final Module myModule;
  /**
   * Replaced as a whole by the setter and read under the same lock; it starts as an empty mutable
   * list.
   */
  private List<String> myUserDefinedAssetsPaths = new ArrayList<>();

  /**
   * Snapshot of one collection pass. Insertion-ordered sets keep the order in which roots were
   * discovered and drop duplicate roots. Type-independent roots go into allRoots but not into the
   * app or non-app sets.
   */
  private static final class AssetRootSet {
    public final Set<VirtualFile> typeIndependentAssetsRoots = new LinkedHashSet<>();
    public final Set<VirtualFile> appTypeAssetsRoots = new LinkedHashSet<>();
    public final Set<VirtualFile> notAppTypeAssetsRoots = new LinkedHashSet<>();
    public final Set<VirtualFile> allRoots = new LinkedHashSet<>();
    /**
     * Maps each root to its descriptor. When several descriptors share a root, the one stored last
     * wins.
     */
    public final Map<VirtualFile, LoadPathDescriptor> root2TypeTable = new HashMap<>();

    @Override
    public String toString() {
      return "AssetRootSet{" +
             "typeIndependentAssetsRoots=" + typeIndependentAssetsRoots +
             ", appTypeAssetsRoots=" + appTypeAssetsRoots +
             ", notAppTypeAssetsRoots=" + notAppTypeAssetsRoots +
             ", allRoots=" + allRoots +
             ", root2TypeTable=" + root2TypeTable +
             '}';
    }
  }

  public SprocketAssetsLoadPathManager(Module module) {
    myModule = module;
  }

  public @NotNull Collection<PsiFileSystemItem> getExtendedAssetsRoots() {
    final Project project = myModule.getProject();
    // Cached separately from the root set and invalidated only by VFS structure changes and the
    // Rails paths tracker, so changing the user-defined paths does not refresh it.
    Collection<PsiFileSystemItem> cachedValue = CachedValuesManager.getManager(project).getCachedValue(myModule, () -> {
      final Set<PsiFileSystemItem> contexts = new HashSet<>();
      final PsiManager psiManager = PsiManager.getInstance(project);
      for (SprocketAssetsPathProvider pathProvider : SprocketAssetsPathProvider.EP_NAME.getExtensions()) {
        // Only providers deriving from BaseRailsAssetsPathProvider contribute extended roots; any
        // other provider is ignored here.
        if (pathProvider instanceof BaseRailsAssetsPathProvider) {
          for (LoadPathDescriptor descriptor : ((BaseRailsAssetsPathProvider)pathProvider).getExtendedRootLoadPaths(myModule)) {
            contexts.add(psiManager.findDirectory(descriptor.getVirtualFile()));
          }
        }
      }
      return CachedValueProvider.Result.create(contexts,
                                               VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS,
                                               RailsPathsModificationTracker.getInstance(project));
    });
    return cachedValue;
  }

  public synchronized List<String> getUserDefinedAssetsPaths() {
    return myUserDefinedAssetsPaths;
  }

  public synchronized void setUsedDefinedAssetsRootPaths(List<String> paths) {
    // Stores an unmodifiable view of the given list, then bumps the modification count so that
    // cached root sets depending on this manager are recomputed.
    myUserDefinedAssetsPaths = Collections.unmodifiableList(paths);
    incModificationCount();
  }

  public LoadPathDescriptor getDescriptor(@NotNull VirtualFile file) {
    // Returns null for any file that is not itself a collected root, including files nested inside
    // a root.
    return getAssetRootSet(myModule).root2TypeTable.get(file);
  }

  public @NotNull Set<VirtualFile> getNotAppTypeAssetsRoots() {
    return getAssetRootSet(myModule).notAppTypeAssetsRoots;
  }

  public @NotNull Set<VirtualFile> getAssetsRoots() {
    return getAssetRootSet(myModule).allRoots;
  }

  public @NotNull Set<VirtualFile> getTypeInDependentAssetsRoots() {
    return getAssetRootSet(myModule).typeIndependentAssetsRoots;
  }

  public List<VirtualFile> getUsedDefinedAssetsDirs() {
    final List<String> assetsPaths = getUserDefinedAssetsPaths();
    // Resolves each stored path in order and silently drops paths that no longer resolve to a
    // file, so the result can be shorter than the setting.
    if (assetsPaths.isEmpty()) return Collections.emptyList();

    final List<VirtualFile> result = new ArrayList<>();

    for (String path : assetsPaths) {
      final VirtualFile element = VirtualFileUtil.findFileBy(path);
      if (element != null) {
        result.add(element);
      }
    }
    return result;
  }

  public static SprocketAssetsLoadPathManager getInstance(@NotNull RailsApp railsApp) {
    return getInstance(railsApp.getModule());
  }

  public static SprocketAssetsLoadPathManager getInstance(@NotNull Module module) {
    // Relies on the manager being registered as a module-level service.
    return module.getService(SprocketAssetsLoadPathManager.class);
  }

  private static @NotNull AssetRootSet getAssetRootSet(@NotNull Module module) {
    final Project project = module.getProject();

    // Builds the root set by asking each provider once with no group, then once for each
    // AssetsGroup. With three groups, that makes four load-path queries per provider.
    AssetRootSet cachedValue = CachedValuesManager.getManager(project).getCachedValue(module, () -> {
      AssetRootSet result = new AssetRootSet();
      for (SprocketAssetsPathProvider pathProvider : SprocketAssetsPathProvider.EP_NAME.getExtensions()) {
        // CommonAssets
        List<? extends LoadPathDescriptor> typeIndependentRoots = pathProvider.getLoadPath(module, null);
        for (LoadPathDescriptor descriptor : typeIndependentRoots) {
          VirtualFile file = descriptor.getVirtualFile();
          result.typeIndependentAssetsRoots.add(file);
          result.allRoots.add(file);
          result.root2TypeTable.put(file, descriptor);
        }
        // Type-Based
        for (AssetsGroup assetsGroup : AssetsGroup.values()) {
          List<? extends LoadPathDescriptor> roots = pathProvider.getLoadPath(module, assetsGroup);
          for (LoadPathDescriptor descriptor : roots) {
            VirtualFile file = descriptor.getVirtualFile();
            result.allRoots.add(file);
            // The app versus non-app split depends on the provider's class, not on the descriptor,
            // so every typed root from an AppAssetsPathProvider counts as an app root.
            if (pathProvider instanceof AppAssetsPathProvider) {
              result.appTypeAssetsRoots.add(file);
            }
            else {
              result.notAppTypeAssetsRoots.add(file);
            }
            result.root2TypeTable.put(file, descriptor);
          }
        }
      }
      // Invalidation sources are the Rails settings trackers, VFS structure changes and, when the
      // service is available, this manager's own count.
      List<Object> dependencies = new ArrayList<>(RubyModificationTrackers.getRailsSettingsModificationTrackers(project, module));
      dependencies.add(VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS);
      SprocketAssetsLoadPathManager manager = getInstance(module);
      if (manager != null) {
        dependencies.add(manager);
      }
      return CachedValueProvider.Result.create(result, dependencies);
    });

    return cachedValue;
  }
}
