/*
 * A Ruby global variable symbol, identified only by its bare name; getFullName adds the `$` sigil
 * in front of it. Equality and hashing use that name alone, so any two instances with the same
 * name are interchangeable. The static find and stream methods ask the top-level symbol providers
 * registered for this class and keep only results that really are instances of it. Both methods
 * need a read lock and a background thread.
 */
package org.jetbrains.plugins.ruby.ruby.model.impl;

import com.intellij.icons.AllIcons;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.ruby.model.api.RubySymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;
import org.jetbrains.plugins.ruby.util.StreamUtil;
import org.jetbrains.plugins.ruby.utils.SmartCancellationChecker;

public final class RubyGlobalVariableSymbol implements RubySymbol, NavigatableSymbol, PresentableSymbol {

  @NlsSafe
  private final String myName;

  public RubyGlobalVariableSymbol(@NlsSafe @NotNull String name) {
    myName = name;
  }

  @Override
  public @NotNull Pointer<RubyGlobalVariableSymbol> createPointer() {
    // A hard pointer is enough because the symbol holds nothing but a string, so there is no PSI
    // that could go stale or need restoring.
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    RubyGlobalVariableSymbol that = (RubyGlobalVariableSymbol)o;
    return myName.equals(that.myName);
  }

  @NlsSafe
  @NotNull
  public String getFullName() {
    // For example, the name "stdout" gives "$stdout"; the stored name itself carries no sigil.
    return '$' + myName;
  }

  @NlsSafe
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    // The message pointer puts off the localized text lookup until something calls the supplier.
    Supplier<@Nls String> shortDescription = RBundle.messagePointer("ruby.model.global.variable.shortDescription", myName);
    return new SymbolPresentation(AllIcons.Nodes.Gvariable, myName, shortDescription);
  }

  @Override
  public int hashCode() {
    return myName.hashCode();
  }

  @Override
  public @NotNull String toString() {
    return "RubyGlobalVariableSymbol{" +
           "myName='" + myName + '\'' +
           '}';
  }

  @RequiresReadLock
  @RequiresBackgroundThread
  public static @NotNull Optional<RubyGlobalVariableSymbol> find(@NotNull Project project,
                                                                 @NotNull SearchScope searchScope,
                                                                 @NotNull String name) {
    ThreadingAssertions.assertBackgroundThread();
    // Providers are asked in registration order, and the first to return an instance of this class
    // wins; null or other result types fall through to the next provider.
    for (var ep : RubyTopLevelSymbolProvider.EP.forKey(RubyGlobalVariableSymbol.class)) {
      Object symbol = ep.find(project, searchScope, name);
      if (symbol instanceof RubyGlobalVariableSymbol) {
        return Optional.of((RubyGlobalVariableSymbol)symbol);
      }
    }
    return Optional.empty();
  }

  @RequiresReadLock
  @RequiresBackgroundThread
  public static @NotNull Stream<RubyGlobalVariableSymbol> stream(@NotNull Project project,
                                                                 @NotNull SearchScope searchScope) {
    ThreadingAssertions.assertBackgroundThread();
    SmartCancellationChecker checker = new SmartCancellationChecker();
    // The stream is lazy. It flattens every provider's results, drops other types, and removes
    // duplicates by name, keeping the first one. It checks for cancellation as the consumer pulls
    // each element, not while the stream is being built.
    return RubyTopLevelSymbolProvider.EP.forKey(RubyGlobalVariableSymbol.class)
      .stream()
      .flatMap((ep) -> ep.stream(project, searchScope))
      .mapMulti(StreamUtil.select(RubyGlobalVariableSymbol.class))
      .distinct()
      .peek((value) -> checker.checkCancelled());
  }
}
