/*
 * Answers module lookups by fully qualified name from the declaration FQN index, with results
 * cached per search scope in a project-level service. `find` tests whether an FQN is in the
 * scope's module set, and `stream` maps each FQN in that set to a new `RubyModuleSymbol`. The
 * cache holds one `CachedValue` per scope, and each one is recomputed whenever the index
 * modification stamp changes. The whole cache is cleared when project roots change, on low memory,
 * and when the service is disposed.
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

import java.util.SequencedSet;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyDeclarationFqnIndex;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol;

public final class RubyDeclarationModuleSymbolProvider implements RubyTopLevelSymbolProvider<RubyModuleSymbol> {
  @Override
  public @Nullable RubyModuleSymbol find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull FQN fqn) {
    // Each hit builds a new symbol object, so callers get equal but distinct instances for the
    // same FQN.
    return getModuleFqns(project, searchScope).contains(fqn) ? new RubyModuleSymbol(fqn) : null;
  }

  @Override
  public @NotNull Stream<RubyModuleSymbol> stream(@NotNull Project project, @NotNull SearchScope searchScope) {
    return getModuleFqns(project, searchScope).stream().map(RubyModuleSymbol::new);
  }

  private static @NotNull SequencedSet<FQN> getModuleFqns(@NotNull Project project, @NotNull SearchScope searchScope) {
    // A cache miss creates the `CachedValue` for this scope, and `getValue` then runs the index
    // query only if the tracker's stamp has moved since the last computation.
    return project.getService(MyDataService.class).myCache.get(searchScope).getValue();
  }

  @Service(Service.Level.PROJECT)
  private static final class MyDataService implements Disposable {
    /**
     * Entries are keyed by scope equality, so equal scopes share a single cached FQN set.
     */
    private final LoadingCache<@NotNull SearchScope, @NotNull CachedValue<SequencedSet<FQN>>> myCache;

    private MyDataService(@NotNull Project project) {
      // The cache holds at most 100 scopes, and Caffeine evicts entries beyond that size.
      myCache = Caffeine.newBuilder().maximumSize(100).build(searchScope -> new CachedValueImpl<>(() -> {
        SequencedSet<FQN> value = RubyDeclarationFqnIndex.getAllValues(project, searchScope, RubyDeclarationFqnIndex.Type.MODULE);
        // The stamp is read each time the value is checked, so any change to this index makes the
        // stored set stale.
        ModificationTracker tracker = () -> FileBasedIndex.getInstance().getIndexModificationStamp(RubyDeclarationFqnIndex.KEY, project);
        return new CachedValueProvider.Result<>(value, tracker);
      }));

      // Connecting with `this` as parent ends the subscription when the service is disposed.
      project.getMessageBus().connect(this).subscribe(ModuleRootListener.TOPIC, new ModuleRootListener() {
        @Override
        public void rootsChanged(@NotNull ModuleRootEvent event) {
          // A roots change can alter which files a scope covers, which the index stamp alone may
          // not reflect, so every scope is dropped.
          myCache.invalidateAll();
        }
      });
      // Registering with `this` as parent disposable unregisters the watcher when the service is
      // disposed.
      LowMemoryWatcher.register(myCache::invalidateAll, this);
    }

    @Override
    public void dispose() {
      myCache.invalidateAll();
    }
  }
}
