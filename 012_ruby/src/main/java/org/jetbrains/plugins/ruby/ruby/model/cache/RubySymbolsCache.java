/*
 * Keeps a per-project, per-search-scope set of caches for Ruby container queries: all ancestors,
 * ancestors, constants and superclasses. Each lookup through getInstance first sums the project
 * root modification count with the Ruby model trackers. When that sum differs from the one stored
 * last time, every scope's set is dropped. Sets are also dropped on low memory and on disposal.
 * Callers read and fill the returned caches themselves.
 */
package org.jetbrains.plugins.ruby.ruby.model.cache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.LowMemoryWatcher;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.cache.DumbAwareCache;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.RubyModificationTrackers;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyQualifiedNameSymbol;

@Service(Service.Level.PROJECT)
public final class RubySymbolsCache implements Disposable {

  private final Project myProject;

  /**
   * Keyed by search scope; at most 100 scopes are held, and a missing scope gets a fresh, empty
   * Instance.
   */
  private final LoadingCache<@NotNull SearchScope, @NotNull Instance> myCache;

  /**
   * Sum of modification counts seen at the previous getCache call, starting at 0.
   */
  private final AtomicLong myStamp = new AtomicLong();

  public RubySymbolsCache(@NotNull Project project) {
    myProject = project;
    myCache = Caffeine.newBuilder()
      .maximumSize(100)
      .build(scope -> new Instance(project));

    // Registration is tied to this service, so the listener goes away when the service is
    // disposed.
    LowMemoryWatcher.register(myCache::invalidateAll, this);
  }

  @Override
  public void dispose() {
    myCache.invalidateAll();
  }

  @RequiresReadLock
  private @NotNull Instance getCache(@NotNull SearchScope searchScope) {
    ThreadingAssertions.softAssertReadAccess();

    // Example: a root count of 5 with tracker counts 3 and 4 gives 12; if the stored stamp was 10,
    // all cached scopes are invalidated.
    long stamp = ProjectRootManager.getInstance(myProject).getModificationCount();

    for (ModificationTracker tracker : RubyModificationTrackers.getModelModificationTrackers(myProject)) {
      stamp += tracker.getModificationCount();
    }

    // getAndSet stores the new stamp and returns the old one in one step, so only a change in the
    // sum triggers invalidation.
    if (myStamp.getAndSet(stamp) != stamp) {
      myCache.invalidateAll();
    }

    // After an invalidation this builds a new Instance, so the caller starts from empty caches.
    return myCache.get(searchScope);
  }

  public static @NotNull Instance getInstance(@NotNull Project project, @NotNull SearchScope searchScope) {
    return project.getService(RubySymbolsCache.class).getCache(searchScope);
  }

  /**
   * Holds four independent caches for one search scope, each keyed by a container symbol.
   */
  public static final class Instance {
    /**
     * The size comes from the registry once per class load; a negative value is raised to 0.
     */
    private static final long DEFAULT_MAXIMUM_SIZE = Math.max(
      0,
      Registry.get("ruby.symbols.cache.size").asInteger()
    );

    private final Cache<@NotNull RubyContainerSymbol, @NotNull List<RubyContainerSymbol>> myAllAncestors;
    private final Cache<@NotNull RubyContainerSymbol, @NotNull List<RubyContainerSymbol>> myAncestors;
    private final Cache<@NotNull RubyContainerSymbol, @NotNull List<RubyQualifiedNameSymbol>> myConstants;
    private final Cache<@NotNull RubyContainerSymbol, @NotNull List<RubyContainerSymbol>> mySuperclasses;

    /**
     * Each cache gets the same size limit and is wrapped with the project before use.
     */
    private Instance(@NotNull Project project) {
      myAllAncestors = new DumbAwareCache<>(
        project,
        Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build()
      );
      myAncestors = new DumbAwareCache<>(
        project,
        Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build()
      );
      myConstants = new DumbAwareCache<>(
        project,
        Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build()
      );
      mySuperclasses = new DumbAwareCache<>(
        project,
        Caffeine.newBuilder()
          .maximumSize(DEFAULT_MAXIMUM_SIZE)
          .build()
      );
    }

    /**
     * These getters return the live cache objects, so entries that callers put there are shared by
     * every user of this scope.
     */
    public @NotNull
    Cache<@NotNull RubyContainerSymbol, @NotNull List<RubyContainerSymbol>> getAllAncestors() {
      return myAllAncestors;
    }

    public @NotNull
    Cache<@NotNull RubyContainerSymbol, @NotNull List<RubyContainerSymbol>> getAncestors() {
      return myAncestors;
    }

    public @NotNull
    Cache<@NotNull RubyContainerSymbol, @NotNull List<RubyQualifiedNameSymbol>> getConstants() {
      return myConstants;
    }

    public @NotNull
    Cache<@NotNull RubyContainerSymbol, @NotNull List<RubyContainerSymbol>> getSuperclasses() {
      return mySuperclasses;
    }
  }
}
