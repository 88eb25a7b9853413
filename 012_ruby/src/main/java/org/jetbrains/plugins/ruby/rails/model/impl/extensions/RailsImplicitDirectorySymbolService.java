/*
 * Maps directories under each Rails facet's implicit module roots to module FQNs, and reports for
 * a given search scope which of those FQNs lie inside it. MyCachedValueProvider walks the implicit
 * roots of every module with Ruby support and keeps directory/FQN pairs in a project-level cached
 * value. getSymbolFqns filters that shared list by scope and memoizes each scope's answer in a
 * bounded cache. Both layers depend on the same three modification trackers. The per-scope cache
 * is also cleared on low memory and on dispose.
 */
package org.jetbrains.plugins.ruby.rails.model.impl.extensions;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.LowMemoryWatcher;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.SequencedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.cache.DumbAwareCache;
import org.jetbrains.plugins.ruby.rails.RailsFacetModificationTracker;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPathsModificationTracker;
import org.jetbrains.plugins.ruby.rails.facet.versions.BaseRailsFacet;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

@Service(Service.Level.PROJECT)
public final class RailsImplicitDirectorySymbolService implements Disposable {
  private final Project myProject;
  /**
   * Holds one filtered FQN set per scope and is capped at 100 scopes by the builder below.
   */
  private final Cache<@NotNull SearchScope, @NotNull SequencedSet<FQN>> myCache;
  /**
   * Holds the sum of the three tracker counts seen on the last call, so a change in any tracker
   * can be detected without listening to events.
   */
  private final AtomicLong myStamp = new AtomicLong();

  public RailsImplicitDirectorySymbolService(@NotNull Project project) {
    myProject = project;
    myCache = new DumbAwareCache<>(project, Caffeine.newBuilder().maximumSize(100).build());
    // Passing this as the parent disposable ties the low-memory listener's lifetime to the
    // service.
    LowMemoryWatcher.register(myCache::invalidateAll, this);
  }

  @Override
  public void dispose() {
    myCache.invalidateAll();
  }

  public @NotNull SequencedSet<FQN> getSymbolFqns(@NotNull SearchScope searchScope) {
    // For example, counts 5, 2 and 1 give 8; a later VFS change to 6 gives 9.
    final var stamp = VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS.getModificationCount() +
                      RailsFacetModificationTracker.getInstance(myProject).getModificationCount() +
                      RailsPathsModificationTracker.getInstance(myProject).getModificationCount();
    // getAndSet records the new sum and compares it with the old one. When they differ, every
    // scope entry is dropped so that stale sets are not served after the cached pair list has been
    // rebuilt.
    if (myStamp.getAndSet(stamp) != stamp) {
      myCache.invalidateAll();
    }

    final var result = myCache.get(searchScope, __ -> {
      final var fqns = new LinkedHashSet<FQN>();
      final var cm = CachedValuesManager.getManager(myProject);
      // The pair list is shared by all scopes, so a cache miss for a new scope only filters the
      // list instead of walking directories again.
      final var cv = cm.<SequencedSet<Pair<VirtualFile, FQN>>>getCachedValue(myProject, new MyCachedValueProvider(myProject));

      for (Pair<VirtualFile, FQN> item : cv) {
        final var dir = item.getFirst();
        // Pairs whose directory was deleted since the list was computed are skipped.
        if (dir.isValid() && searchScope.contains(dir)) {
          fqns.add(item.getSecond());
        }
      }

      // The same set instance is handed to every caller for this scope, so it is wrapped to keep
      // callers from changing it.
      return Collections.unmodifiableSequencedSet(fqns);
    });

    return result;
  }

  private static final class MyCachedValueProvider implements CachedValueProvider<SequencedSet<Pair<VirtualFile, FQN>>> {
    private final Project myProject;

    private MyCachedValueProvider(@NotNull Project project) {
      myProject = project;
    }

    @Override
    public @NotNull Result<SequencedSet<Pair<VirtualFile, FQN>>> compute() {
      // Pairs are compared only by FQN full path. If two roots both contain an admin directory,
      // only the first one walked is kept, so each FQN maps to one directory. The set iterates in
      // path order, and getSymbolFqns keeps that order.
      final var isExists = new TreeSet<Pair<VirtualFile, FQN>>(Comparator.comparing(it -> it.second.getFullPath()));
      final var fileIndex = ProjectFileIndex.getInstance(myProject);

      for (Module module : RModuleUtil.getInstance().getAllModulesWithRubySupport(myProject)) {
        final var facet = BaseRailsFacet.getInstance(module);
        if (facet == null) continue;

        for (VirtualFile moduleDirectoryRoot : facet.getImplicitModuleDirectoryRoots()) {
          fileIndex.iterateContentUnderDirectory(moduleDirectoryRoot, it -> {
            // Returning true keeps the walk going; files are ignored, and only directories can
            // name modules.
            if (!it.isDirectory()) return true;
            final var relativePath = VfsUtilCore.getRelativePath(it, moduleDirectoryRoot);
            // The root itself has an empty relative path and names no module.
            if (relativePath == null || relativePath.isBlank()) return true;

            // For example, "admin/reports" becomes ["admin", "reports"], and the facet turns those
            // parts into a nested module FQN.
            final var relativePathParts = StringUtil.split(relativePath, "/");
            final var fqn = BaseRailsFacet.getModuleFQNFromDirectories(relativePathParts, module);
            if (fqn == FQN.INVALID) return true;

            isExists.add(new Pair<>(it, fqn));
            return true;
          });
        }
      }

      // These are the same trackers summed in getSymbolFqns, so the pair list and the per-scope
      // cache are invalidated by the same events.
      return Result.create(isExists, List.of(
        VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS,
        RailsFacetModificationTracker.getInstance(myProject),
        RailsPathsModificationTracker.getInstance(myProject)
      ));
    }
  }

  public static @NotNull RailsImplicitDirectorySymbolService getInstance(@NotNull Project project) {
    return project.getService(RailsImplicitDirectorySymbolService.class);
  }
}
