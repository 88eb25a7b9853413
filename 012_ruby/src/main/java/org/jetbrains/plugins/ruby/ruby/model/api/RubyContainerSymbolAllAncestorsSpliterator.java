/*
 * Lazily yields every ancestor in the transitive closure without repeats. In symbol mode the roots
 * are the symbol's immediate ancestors, fetched on the first advance. In grouped mode they are the
 * map's ancestors, flattened group by group. Each root is replaced by its own closure, computed at
 * once under a recursion guard. mySeen both removes repeats and records the order in which symbols
 * were first handed out, which is the list cached at the end in symbol mode.
 */
package org.jetbrains.plugins.ruby.ruby.model.api;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.RecursionGuard;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.containers.MultiMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Spliterators;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolAncestor.ProcessingGroup;
import org.jetbrains.plugins.ruby.ruby.model.cache.RubySymbolsCache;

/**
 * Walks the transitive closure of ancestors lazily: each immediate ancestor (of a symbol, or the given ones group by
 * group) is followed by its own closure, every symbol once. When the walk of a symbol's closure ends and no recursion
 * was cut meanwhile, the closure is cached.
 */
final class RubyContainerSymbolAllAncestorsSpliterator extends Spliterators.AbstractSpliterator<RubyContainerSymbol> {
  private final Project myProject;
  private final SearchScope mySearchScope;
  private final @Nullable RubyContainerSymbol mySymbol;
  /**
   * Stamp taken by the caller before the walk; it refuses caching if recursion was cut since then,
   * because the collected closure could then be incomplete.
   */
  private final @Nullable RecursionGuard.StackStamp myStackStamp;
  /**
   * Left null in symbol mode until the first advance, so creating the spliterator does no lookup.
   */
  private @Nullable Iterator<? extends RubyContainerSymbol> myRoots;
  private Iterator<? extends RubyContainerSymbol> myCurrent = Collections.emptyIterator();
  /**
   * Insertion order is kept, so the cached list matches the order in which the symbols were
   * yielded.
   */
  private final Set<RubyContainerSymbol> mySeen = new LinkedHashSet<>();
  private boolean myFinished;

  RubyContainerSymbolAllAncestorsSpliterator(@NotNull Project project, @NotNull SearchScope searchScope,
                                             @NotNull RubyContainerSymbol symbol, @NotNull RecursionGuard.StackStamp stackStamp) {
    // The number of ancestors is not known beforehand, so the size estimate is Long.MAX_VALUE.
    super(Long.MAX_VALUE, ORDERED | DISTINCT | NONNULL);
    myProject = project;
    mySearchScope = searchScope;
    mySymbol = symbol;
    myStackStamp = stackStamp;
  }

  RubyContainerSymbolAllAncestorsSpliterator(@NotNull Project project, @NotNull SearchScope searchScope,
                                             @NotNull MultiMap<ProcessingGroup, RubyContainerSymbol> ancestors) {
    super(Long.MAX_VALUE, ORDERED | DISTINCT | NONNULL);
    myProject = project;
    mySearchScope = searchScope;
    mySymbol = null;
    myStackStamp = null;
    // Groups come in enum order, so for example all SUPERCLASS ancestors are walked before any
    // INCLUDE ones.
    myRoots = Arrays.stream(ProcessingGroup.values()).flatMap(group -> ancestors.get(group).stream()).iterator();
  }

  @Override
  public boolean tryAdvance(Consumer<? super RubyContainerSymbol> action) {
    // Once the walk has ended, later calls return false at once and do not write to the cache
    // again.
    if (myFinished) return false;
    while (true) {
      while (myCurrent.hasNext()) {
        var symbol = myCurrent.next();
        if (mySeen.add(symbol)) {
          action.accept(symbol);
          return true;
        }
      }
      // mySymbol is non-null here, since only the symbol constructor leaves myRoots null.
      if (myRoots == null) myRoots = mySymbol.ancestors(myProject, mySearchScope).iterator();
      if (!myRoots.hasNext()) break;
      myCurrent = closure(myRoots.next());
    }
    myFinished = true;
    // Only symbol mode caches: grouped mode has no symbol to key the result by.
    if (mySymbol != null && myStackStamp != null && myStackStamp.mayCacheNow()) {
      RubySymbolsCache.getInstance(myProject, mySearchScope).getAllAncestors().put(mySymbol, List.copyOf(mySeen));
    }
    return false;
  }

  private @NotNull Iterator<? extends RubyContainerSymbol> closure(@NotNull RubyContainerSymbol root) {
    // A root equal to the walked symbol yields just itself, so the walk does not ask for that
    // symbol's own closure from inside it.
    if (root.equals(mySymbol)) return List.of(root).iterator();
    // Gathered at once under the guard, so that mutually inheriting symbols stop instead of looping.
    List<RubyContainerSymbol> all = RecursionManager.doPreventingRecursion(
      List.of("allAncestors", myProject, mySearchScope, root), false,
      () -> root.allAncestors(myProject, mySearchScope).<RubyContainerSymbol>map(it -> it).toList());
    // A null result means the guard blocked a recursive call; the root alone is yielded, and the
    // stamp then forbids caching.
    return (all == null ? List.of(root) : all).iterator();
  }
}
