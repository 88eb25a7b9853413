/*
 * Computes the ancestors, the transitive ancestors and the directly nested constants of class and
 * module symbols by asking every RubyContainerSymbolDataProvider extension, and caches each result
 * per symbol in the RubySymbolsCache for the given project and search scope. ancestors() gathers
 * ancestor declarations from all providers, orders them, then resolves each one against the
 * ancestors already resolved before it. allAncestors() builds its closure through
 * RubyContainerSymbolAllAncestorsSpliterator. A RecursionManager stack stamp is taken before
 * computing, and a result is stored only when that stamp still allows caching. find() looks up
 * class symbols and then module symbols by normalized FQN.
 */
package org.jetbrains.plugins.ruby.ruby.model.api;

import com.github.benmanes.caffeine.cache.Cache;
import com.intellij.model.Pointer;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.RecursionGuard;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ObjectUtils;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.containers.SortedList;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolAncestor.ProcessingGroup;
import org.jetbrains.plugins.ruby.ruby.model.cache.RubySymbolsCache;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.model.util.AssertionsKt;
import org.jetbrains.plugins.ruby.ruby.model.util.RubySymbols;
import org.jetbrains.plugins.ruby.util.StreamUtil;

/**
 * Entity that can directly contain nested objects, methods and other info. Like: {@link RubyModuleSymbol} or {@link RubyClassSymbol}.
 */
public interface RubyContainerSymbol extends RubyQualifiedNameSymbol {

  /**
   * Computes transitive closure of {@link #ancestors}. MT-safe.
   */
  @RequiresBackgroundThread(generateAssertion = false)
  default @NotNull Stream<? extends RubyContainerSymbol> allAncestors(@NotNull Project project, @NotNull SearchScope searchScope) {
    AssertionsKt.assertBackgroundThreadIfEnabled();

    var cache = RubySymbolsCache.getInstance(project, searchScope).getAllAncestors();
    var maybeResult = cache.getIfPresent(this);
    if (maybeResult != null) {
      // A cache hit is returned directly, with a cancellation check as each element is pulled from
      // the stream.
      return maybeResult.stream().peek(__ -> ProgressManager.checkCanceled());
    }

    // The stamp is handed to the spliterator, which is only traversed when the returned stream is
    // consumed, so no closure work happens in this method on a cache miss.
    var stackStamp = RecursionManager.markStack();

    var result = StreamSupport.stream(new RubyContainerSymbolAllAncestorsSpliterator(project, searchScope, this, stackStamp), false);

    return result;
  }

  /**
   * @return list of immediate ancestors of the symbols. It is specific to implementation what exactly is ancestor for the symbols.
   * Like for the {@link RubyClassSymbol} ancestor is either a module or super class.
   * <p>
   * MT-safe.
   */
  @RequiresBackgroundThread(generateAssertion = false)
  default @NotNull Stream<? extends RubyContainerSymbol> ancestors(@NotNull Project project, @NotNull SearchScope searchScope) {
    AssertionsKt.assertBackgroundThreadIfEnabled();

    var cache = RubySymbolsCache.getInstance(project, searchScope).getAncestors();
    var maybeResult = cache.getIfPresent(this);
    if (maybeResult != null) {
      return maybeResult.stream().peek(__ -> ProgressManager.checkCanceled());
    }

    // The stamp is taken before the guarded computation so that mayCacheNow() below can tell
    // whether a recursion guard was hit meanwhile; a result computed under such a hit is not
    // cached.
    var stackStamp = RecursionManager.markStack();

    // The guard key combines project, scope and this symbol, so re-entering ancestors() for the
    // same symbol yields null instead of recursing without end.
    var result = RecursionManager.doPreventingRecursion(List.<Object>of(project, searchScope, this), false, () -> {
      // Providers may return declarations in any order; this list keeps them in
      // PROCESSING_ORDER_COMPARATOR order, so each declaration is resolved after those that
      // precede it.
      var processedAncestors = new SortedList<RubyContainerSymbolAncestor>(RubyContainerSymbolAncestor.PROCESSING_ORDER_COMPARATOR);

      for (var dataProvider : RubyContainerSymbolDataProvider.EP.getExtensionList()) {
        ProgressManager.checkCanceled();

        processedAncestors.addAll(dataProvider.ancestors(project, searchScope, this));
      }

      var resolvedAncestors = new SortedList<Pair<RubyContainerSymbolAncestor, @Nullable RubyContainerSymbol>>(Pair.comparingByFirst());

      for (var pointer : processedAncestors) {
        ProgressManager.checkCanceled();

        // Context for resolving the current declaration: symbols already resolved from earlier
        // declarations, grouped by their processing group.
        var pointers = new MultiMap<ProcessingGroup, RubyContainerSymbol>();

        // skipping already resolved ancestors declared by the same element as the current one
        for (var resolvedSymbol : resolvedAncestors) {
          PsiElement baseElement = pointer.getElement();
          if (baseElement != null && baseElement.equals(resolvedSymbol.first.getElement())) {
            continue;
          }

          // Unresolved entries and this symbol itself are left out, so the context holds no nulls
          // and never lists the symbol as its own ancestor.
          var symbol = resolvedSymbol.second;
          if (symbol != null && !symbol.equals(this)) {
            pointers.putValue(resolvedSymbol.first.getProcessingGroup(), symbol);
          }
        }

        // A module gets Object added to its context as a superclass.
        if (this instanceof RubyModuleSymbol) {
          pointers.putValue(ProcessingGroup.SUPERCLASS, RubySymbols.OBJECT_SYMBOL);
        }

        // The context is expanded to its full ancestor closure and passed lazily to resolve().
        var existingAncestorsSpliterator = new RubyContainerSymbolAllAncestorsSpliterator(project, searchScope, pointers);
        var existingAncestors = StreamSupport.stream(existingAncestorsSpliterator, false);

        // resolve() may yield null; the pair is still recorded and dropped only when the final
        // list is built.
        resolvedAncestors.add(new Pair<>(pointer, pointer.resolve(existingAncestors)));
      }

      return ContainerUtil.mapNotNull(resolvedAncestors, x -> x.second);
    });


    // When the recursion guard blocked the computation, the ancestors fall back to just this
    // symbol.
    var finalResult = ObjectUtils.coalesce(result, List.of(this));

    if (stackStamp.mayCacheNow()) cache.put(this, finalResult);
    return finalResult.stream().peek(__ -> ProgressManager.checkCanceled());
  }

  /**
   * Returns constants nested into symbol immediately.
   *
   * @param project any open IJ project
   * @param searchScope where to search
   * @return immediate children constants
   */
  @RequiresBackgroundThread(generateAssertion = false)
  default @NotNull Stream<? extends RubyQualifiedNameSymbol> constants(@NotNull Project project, @NotNull SearchScope searchScope) {
    AssertionsKt.assertBackgroundThreadIfEnabled();

    var cache = RubySymbolsCache.getInstance(project, searchScope).getConstants();
    var maybeResult = cache.getIfPresent(this);
    if (maybeResult != null) {
      // Unlike the ancestor methods, a cached constants stream adds no cancellation checks.
      return maybeResult.stream();
    }

    var stackStamp = RecursionManager.markStack();

    // Constants from all providers are concatenated in extension order; duplicates are not
    // removed.
    var result = new ArrayList<RubyQualifiedNameSymbol>();
    for (var dataProvider : RubyContainerSymbolDataProvider.EP.getExtensionList()) {
      result.addAll(dataProvider.constants(project, searchScope, this));
    }
    if (stackStamp.mayCacheNow()) cache.put(this, result);
    return result.stream();
  }

  @Override
  @NotNull
  Pointer<? extends RubyContainerSymbol> createPointer();

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  static @NotNull Stream<? extends RubyContainerSymbol> find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull FQN fqn) {
    ThreadingAssertions.softAssertReadAccess();
    AssertionsKt.assertBackgroundThreadIfEnabled();

    // An invalid FQN matches nothing and skips both lookups.
    if (fqn == FQN.INVALID) return Stream.empty();

    var normalizedFqn = fqn.normalize();

    // Class matches are placed before module matches for the same normalized name.
    return StreamUtil.concatLazy(
      () -> RubyClassSymbol.find(project, searchScope, normalizedFqn),
      () -> RubyModuleSymbol.find(project, searchScope, normalizedFqn)
    );
  }
}
