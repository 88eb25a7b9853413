/*
 * Represents an RSpec shared context by its name alone, so two symbols with the same name are
 * equal and interchangeable. For navigation, it queries the shared-context name index across the
 * whole project and wraps each matching call in a navigation target. Presentation builds an icon,
 * the name and a localized description. Rename and find-usages both go through one combined
 * search/rename target built around this symbol. The static find method needs read access and
 * returns a symbol only when the index holds at least one element with that name in the given
 * scope.
 */
package org.jetbrains.plugins.ruby.testing.rspec.model.impl;

import com.intellij.find.usages.api.SearchTarget;
import com.intellij.find.usages.symbol.SearchTargetSymbol;
import com.intellij.model.Pointer;
import com.intellij.navigation.NavigatableSymbol;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.platform.backend.navigation.NavigationTarget;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.rename.api.RenameTarget;
import com.intellij.refactoring.rename.symbol.RenameableSymbol;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import icons.RubyIcons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RubyRSpecSharedContextIndexName;
import org.jetbrains.plugins.ruby.testing.rspec.model.RSpecSymbol;
import org.jetbrains.plugins.ruby.testing.rspec.model.navigation.RSpecSharedContextNavigationTarget;
import org.jetbrains.plugins.ruby.testing.rspec.model.usages.RSpecSharedContextSearchRenameTarget;

public final class RSpecSharedContextSymbol implements RSpecSymbol,
                                                       NavigatableSymbol,
                                                       PresentableSymbol,
                                                       RenameableSymbol,
                                                       SearchTargetSymbol {

  /**
   * The only state; equality, hashing and the index lookups all key on it.
   */
  private final @NlsSafe String myName;

  public RSpecSharedContextSymbol(@NlsSafe @NotNull String name) {
    myName = name;
  }

  public @NlsSafe @NotNull String getName() {
    return myName;
  }

  @Override
  public @NotNull Pointer<RSpecSharedContextSymbol> createPointer() {
    // A hard pointer is enough because the symbol holds only a final String and no PSI, so there
    // is nothing that could become invalid.
    return Pointer.hardPointer(this);
  }

  @Override
  public @NotNull Collection<? extends NavigationTarget> getNavigationTargets(@NotNull Project project) {
    // Uses the all-project scope, which includes libraries, rather than a caller-supplied scope,
    // so definitions in any indexed file are found.
    final GlobalSearchScope scope = GlobalSearchScope.allScope(project);
    final List<NavigationTarget> result = new ArrayList<>();
    RubyRSpecSharedContextIndexName.getInstance().processElements(project, scope, myName, call -> {
      // Checked for each element so that a long index walk can be cancelled.
      ProgressManager.checkCanceled();
      result.add(new RSpecSharedContextNavigationTarget(call, TargetPresentationUtil.createTargetPresentation(this, call)));
      // Returning true keeps the index walk going, so every match is collected rather than just
      // the first.
      return true;
    });
    // Empty when no indexed call defines this name.
    return Collections.unmodifiableList(result);
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    // The message pointer defers the localized text lookup until the description is actually
    // needed.
    final Supplier<@Nls String> description =
      RBundle.messagePointer("rspec.model.shared.context.shortDescription", myName);
    return new SymbolPresentation(RubyIcons.Rspec.RspecSharedGroup, myName, description);
  }

  @Override
  public @NotNull RenameTarget getRenameTarget() {
    // A new target on each call; rename and search share one class that wraps this symbol.
    return new RSpecSharedContextSearchRenameTarget(this);
  }

  @Override
  public @NotNull SearchTarget getSearchTarget() {
    return new RSpecSharedContextSearchRenameTarget(this);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    // The class comparison keeps equality symmetric.
    if (o == null || getClass() != o.getClass()) return false;

    RSpecSharedContextSymbol pair = (RSpecSharedContextSymbol)o;
    // Equality uses only the name, matching hashCode below, so symbols created separately for the
    // same name compare equal.
    return myName.equals(pair.myName);
  }

  @Override
  public int hashCode() {
    return myName.hashCode();
  }

  @RequiresReadLock
  public static @NotNull Optional<RSpecSharedContextSymbol> find(@NotNull Project project,
                                                                 @NotNull SearchScope searchScope,
                                                                 @NotNull String name) {
    // Checks the read access that the index query below requires.
    ThreadingAssertions.softAssertReadAccess();
    final RubyRSpecSharedContextIndexName indexName = RubyRSpecSharedContextIndexName.getInstance();
    // Only presence is tested and no elements are collected; for a name with one definition in
    // scope this yields a symbol, and with none it yields empty.
    if (indexName.containsElements(project, searchScope, name)) {
      return Optional.of(new RSpecSharedContextSymbol(name));
    }
    else {
      return Optional.empty();
    }
  }
}
