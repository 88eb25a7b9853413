/*
 * Answers whether a Ruby constant with a given FQN is declared in a search scope, and lists all
 * such constants, using a per-project service that caches the constant FQNs from the declaration
 * index for each scope. find and stream both go through getConstantFqns, which gets the service,
 * looks up or builds the CachedValue for the scope, and evaluates it. Each CachedValue is
 * recomputed when the index's modification stamp changes. The whole cache is cleared when module
 * roots change, when memory runs low, or when the service is disposed.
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
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyConstantSymbol;

public final class RubyAssignmentConstantSymbolProvider implements RubyTopLevelSymbolProvider<RubyConstantSymbol> {
  @Override
  public @Nullable RubyConstantSymbol find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull FQN fqn) {
    final var constantFqns = getConstantFqns(project, searchScope);

    // The check runs against the cached set, and each hit builds a new RubyConstantSymbol around
    // the same FQN.
    return constantFqns.contains(fqn) ? new RubyConstantSymbol(fqn) : null;
  }

  @Override
  public @NotNull Stream<RubyConstantSymbol> stream(@NotNull Project project, @NotNull SearchScope searchScope) {
    return getConstantFqns(project, searchScope)
      .stream()
      .map(RubyConstantSymbol::new);
  }

  private static @NotNull SequencedSet<FQN> getConstantFqns(@NotNull Project project, @NotNull SearchScope searchScope) {
    // On the first request for a scope the loader creates its CachedValue, and getValue then
    // either reuses the set or recomputes it from the index.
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
          final var values = RubyDeclarationFqnIndex.getAllValues(project, searchScope, RubyDeclarationFqnIndex.Type.CONSTANT);
          // Because the tracker reads this project's stamp for the declaration index, any change
          // to that index makes the set stale.
          final ModificationTracker modificationTracker = () -> FileBasedIndex.getInstance()
            .getIndexModificationStamp(RubyDeclarationFqnIndex.KEY, project);

          return new CachedValueProvider.Result<>(values, modificationTracker);
        }));

      // Passing this service as the parent disposable ends the subscription when the service is
      // disposed.
      final MessageBusConnection connection = project.getMessageBus().connect(this);

      connection.subscribe(ModuleRootListener.TOPIC, new ModuleRootListener() {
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
  }
}
