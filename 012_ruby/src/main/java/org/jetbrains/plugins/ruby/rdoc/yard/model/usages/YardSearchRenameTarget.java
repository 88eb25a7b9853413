package org.jetbrains.plugins.ruby.rdoc.yard.model.usages;

import com.intellij.find.usages.api.SearchTarget;
import com.intellij.find.usages.api.UsageHandler;
import com.intellij.model.Pointer;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.rename.api.RenameTarget;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.rename.ReplaceReferenceTarget;
import org.jetbrains.plugins.ruby.rdoc.yard.model.YardSymbol;

/**
 * Base class for targets of renaming and Find Usages process.
 * Targets provide some basic meta information about the symbol they represent (name and icon for presentation,
 * targets map for search requests, etc.), but their whole purpose is to create pointers, using which the search
 * requests will be created from the SearchService (index).
 */
public abstract class YardSearchRenameTarget<T extends YardSymbol> implements RenameTarget, SearchTarget {
  /**
   * Equality and hashing depend only on this symbol and the concrete class.
   */
  protected final T mySymbol;

  YardSearchRenameTarget(@NotNull final T symbol) {
    mySymbol = symbol;
  }

  /**
   * Subclasses return a pointer that restores a target of their own type, since the searchers
   * restore it inside search queries.
   */
  public abstract @NotNull Pointer<? extends YardSearchRenameTarget<?>> createPointer();

  @Override
  public boolean equals(final @Nullable Object obj) {
    if (this == obj) return true;
    // Exact class match keeps two target types over an equal symbol distinct.
    if (obj == null || getClass() != obj.getClass()) return false;
    final YardSearchRenameTarget<?> that = (YardSearchRenameTarget<?>)obj;
    return mySymbol.equals(that.mySymbol);
  }

  @Override
  public @Nullable SearchScope getMaximalSearchScope() {
    // Null places no extra limit on the scope chosen for the search.
    return null;
  }

  public @NotNull Collection<String> getReferenceSearchStrings() {
    // By default there is no comment word search, so only declarations are found.
    return Collections.emptyList();
  }

  public @NotNull List<ReplaceReferenceTarget> getReferenceTargets() {
    // By default the symbol itself is the only target. Subclasses may add related symbols, which
    // makes the searchers accept references to any of them.
    return List.of(new ReplaceReferenceTarget(mySymbol));
  }

  public @NotNull T getTarget() {
    return mySymbol;
  }

  @Override
  public @NotNull UsageHandler getUsageHandler() {
    return UsageHandler.createEmptyUsageHandler(presentation().getPresentableText());
  }

  @Override
  public int hashCode() {
    return mySymbol.hashCode();
  }
}
