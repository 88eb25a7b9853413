/*
 * Supplies top-level global variable symbols from the global variable declaration name index. A
 * lookup by name only checks whether the index has an entry and then wraps the name. Listing reads
 * a per-project service that caches, for each search scope, the set of valid index keys. Each
 * entry is recomputed when the index's modification stamp changes. The whole cache is dropped on
 * root changes, on low memory and on disposal.
 */
package org.jetbrains.plugins.ruby.ruby.model.impl.extensions;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.util.LowMemoryWatcher;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexImpl;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.util.CachedValueImpl;

import java.util.SequencedSet;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyGlobalVariableDeclarationNameIndex;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;

public final class RubyAssignmentAndAliasGlobalVariableSymbolProvider implements RubyTopLevelSymbolProvider<RubyGlobalVariableSymbol> {

  @Override
  public @Nullable RubyGlobalVariableSymbol find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull String name) {
    // The symbol carries nothing but the name, so existence in the index is all that has to be
    // checked.
    if (!RubyGlobalVariableDeclarationNameIndex.getInstance().containsElements(project, searchScope, name)) {
      return null;
    }
    return new RubyGlobalVariableSymbol(name);
  }

  @Override
  public @NotNull Stream<RubyGlobalVariableSymbol> stream(@NotNull Project project, @NotNull SearchScope searchScope) {
    // The set already removes duplicate names, so each global variable is streamed once.
    return getGlobalVariableNames(project, searchScope)
                  .stream()
                  .map(RubyGlobalVariableSymbol::new);
  }

  private static @NotNull SequencedSet<String> getGlobalVariableNames(@NotNull Project project, @NotNull SearchScope searchScope) {
    // The loading cache creates the CachedValue on the first lookup for a scope, and getValue
    // recomputes the key set if the index stamp has moved since the last call.
    return project.getService(MyDataService.class)
      .myCache.get(searchScope)
      .getValue();
  }

  @Service(Service.Level.PROJECT)
  private static final class MyDataService implements Disposable {

    /**
     * Bounded to 100 distinct scopes so that many short-lived scopes cannot grow the cache without
     * limit.
     */
    private final LoadingCache<@NotNull SearchScope, @NotNull CachedValue<SequencedSet<String>>> myCache;

    private MyDataService(@NotNull Project project) {
      myCache = Caffeine.newBuilder()
        .maximumSize(100)
        .build(searchScope -> createCachedValue(project, searchScope));
      // Connecting with this service as parent ties the subscription's lifetime to the service.
      // Root changes can alter what a scope covers, so every entry is discarded.
      project.getMessageBus().connect(this).subscribe(ModuleRootListener.TOPIC, new ModuleRootListener() {
        @Override
        public void rootsChanged(@NotNull ModuleRootEvent event) {
          myCache.invalidateAll();
        }
      });
      LowMemoryWatcher.register(myCache::invalidateAll, this);
    }

    @Override
    public void dispose() {
      myCache.invalidateAll();
    }

    private static CachedValue<SequencedSet<String>> createCachedValue(Project project, SearchScope searchScope) {
      // The dependency is the stamp of this one index, so edits that leave it unchanged keep the
      // cached set.
      return new CachedValueImpl<>(() -> {
        return new CachedValueProvider.Result<>(
          RubyGlobalVariableDeclarationNameIndex.getInstance().getAllValidKeys(project, searchScope),
          (ModificationTracker)() -> ((StubIndexImpl)StubIndex.getInstance()).getIndexModificationStamp(RubyGlobalVariableDeclarationNameIndex.KEY, project)
        );
      });
    }
  }
}
