/*
 * Answers whether a Ruby class with a given FQN is declared in a search scope, and streams all
 * declared classes as symbols. Both operations read one set of class FQNs per scope from the
 * declaration index. A project-level service caches that set in a Caffeine cache of CachedValues
 * keyed by scope. Each value is recomputed after the index's modification stamp changes, and the
 * whole cache is cleared on module root changes, on low memory and on disposal.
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
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.util.CachedValueImpl;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.messages.MessageBusConnection;

import java.util.SequencedSet;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyDeclarationFqnIndex;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;

public final class RubyDeclarationClassSymbolProvider implements RubyTopLevelSymbolProvider<RubyClassSymbol> {
  @Override
  public @Nullable RubyClassSymbol find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull FQN fqn) {
    final var classFqns = getClassFqns(project, searchScope);

    // The lookup only tests membership in the cached set, and each hit wraps the FQN in a new
    // RubyClassSymbol.
    return classFqns.contains(fqn) ? new RubyClassSymbol(fqn) : null;
  }

  @Override
  public @NotNull Stream<RubyClassSymbol> stream(@NotNull Project project, @NotNull SearchScope searchScope) {
    return getClassFqns(project, searchScope)
      .stream()
      .map(RubyClassSymbol::new);
  }

  private static @NotNull SequencedSet<FQN> getClassFqns(@NotNull Project project, @NotNull SearchScope searchScope) {
    // If a scope is missing, the cache loader builds its CachedValue first. getValue then returns
    // the stored set, or recomputes it when the tracker shows the index has changed.
    return project.getService(MyDataService.class).myCache.get(searchScope).getValue();
  }

  @SuppressWarnings("UnstableApiUsage")
  @Service(Service.Level.PROJECT)
  private static final class MyDataService implements Disposable {
    private final LoadingCache<@NotNull SearchScope, @NotNull CachedValue<SequencedSet<FQN>>> myCache;

    private MyDataService(@NotNull Project project) {
      myCache = Caffeine
        .newBuilder()
        .maximumSize(100L)
        .build(searchScope -> new CachedValueImpl<>(() -> {
          final var values = RubyDeclarationFqnIndex.getAllValues(project, searchScope, RubyDeclarationFqnIndex.Type.CLASS);
          // The stamp belongs to the whole declaration index for this project, so a change to any
          // entry in it, not only a class entry, makes the set stale.
          final ModificationTracker modificationTracker = () -> FileBasedIndex.getInstance()
            .getIndexModificationStamp(RubyDeclarationFqnIndex.KEY, project);

          return new CachedValueProvider.Result<>(values, modificationTracker);
        }));

      // Connecting with this service as the parent disposable removes the roots listener when the
      // service is disposed.
      final MessageBusConnection connection = project.getMessageBus().connect(this);

      connection.subscribe(ModuleRootListener.TOPIC, new ModuleRootListener() {
        @Override
        public void rootsChanged(@NotNull ModuleRootEvent event) {
          // After a roots change every scope is dropped and rebuilt on its next request, because
          // scopes may now cover different files.
          myCache.invalidateAll();
        }
      });

      LowMemoryWatcher.register(myCache::invalidateAll, this);
    }

    @Override
    public void dispose() {
      myCache.invalidateAll();
    }
  }
}
