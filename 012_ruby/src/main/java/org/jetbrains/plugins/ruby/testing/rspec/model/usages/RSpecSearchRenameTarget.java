/*
 * Wraps one RSpec symbol as both a rename target and a find-usages target, with equality and
 * hashing taken from the symbol and the exact runtime class. Defaults give no word-search strings,
 * one replacement target for the symbol, no maximal scope, and an empty usage handler titled by
 * the presentation text.
 */
package org.jetbrains.plugins.ruby.testing.rspec.model.usages;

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
import org.jetbrains.plugins.ruby.testing.rspec.model.RSpecSymbol;

public abstract class RSpecSearchRenameTarget<T extends RSpecSymbol> implements RenameTarget, SearchTarget {

  protected final T mySymbol;

  RSpecSearchRenameTarget(@NotNull T symbol) {
    mySymbol = symbol;
  }

  public abstract @NotNull Pointer<? extends RSpecSearchRenameTarget<?>> createPointer();

  /**
   * Subclasses override this to add word searches; the empty default leaves only the declaration
   * query.
   */
  public @NotNull Collection<String> getReferenceSearchStrings() {
    return Collections.emptyList();
  }

  public @NotNull List<ReplaceReferenceTarget> getReferenceTargets() {
    return List.of(new ReplaceReferenceTarget(mySymbol));
  }

  @Override
  public @Nullable SearchScope getMaximalSearchScope() {
    return null;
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

  @Override
  public boolean equals(@Nullable Object object) {
    if (this == object) {
      return true;
    }
    // Comparing classes keeps two different target kinds over an equal symbol apart.
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    return mySymbol.equals(((RSpecSearchRenameTarget<?>)object).mySymbol);
  }
}
