/*
 * Represents a Ruby constant as a symbol identified by its normalized FQN, with equality and
 * hashing based on that FQN. Lookup follows the same pattern as the class symbol: `find` asks
 * providers registered for this class key in order and returns the first matching result, while
 * `stream` merges, filters and de-duplicates all providers' results. The presentation uses the
 * constant icon and adds a long description only when the FQN has a valid caller FQN.
 */
package org.jetbrains.plugins.ruby.ruby.model.impl;

import com.intellij.icons.AllIcons;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyQualifiedNameSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;
import org.jetbrains.plugins.ruby.ruby.model.util.AssertionsKt;
import org.jetbrains.plugins.ruby.util.StreamUtil;
import org.jetbrains.plugins.ruby.utils.SmartCancellationChecker;

public final class RubyConstantSymbol implements NavigatableSymbol, RubyQualifiedNameSymbol {
  private final FQN myFqn;

  public RubyConstantSymbol(@NotNull FQN fqn) {
    // FQNs are normalized here, so `equals` and `hashCode` treat two spellings that normalize to
    // the same FQN as the same constant.
    myFqn = fqn.normalize();
  }

  @Override
  public @NotNull Pointer<@NotNull RubyConstantSymbol> createPointer() {
    // A hard pointer keeps a strong reference to this value object, which holds only its FQN.
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    var symbol = (RubyConstantSymbol) o;
    return myFqn.equals(symbol.myFqn);
  }

  @Override
  public @NotNull FQN getFqn() {
    return myFqn;
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    var name = getName();
    var shortDescription = RBundle.messagePointer("ruby.model.constant.shortDescription", name);

    var scopeFqn = myFqn.getCallerFQN();
    // The caller FQN is compared by identity with the `INVALID` sentinel; in that case there is no
    // scope to include in a long description.
    if (scopeFqn == FQN.INVALID) {
      return new SymbolPresentation(AllIcons.Nodes.Constant, name, shortDescription);
    }

    var longDescription = RBundle.messagePointer("ruby.model.constant.longDescription", name, UtilKt.humanize(scopeFqn));
    return new SymbolPresentation(AllIcons.Nodes.Constant, name, shortDescription, longDescription);
  }

  @Override
  public int hashCode() {
    return myFqn.hashCode();
  }

  @Override
  public @NotNull String toString() {
    return "RubyConstantSymbol{" +
           "myFqn=" + myFqn +
           '}';
  }

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull Optional<RubyConstantSymbol> find(@NotNull Project project,
                                                          @NotNull SearchScope scope,
                                                          @NotNull FQN fqn) {
    ThreadingAssertions.softAssertReadAccess();
    AssertionsKt.assertBackgroundThreadIfEnabled();

    // The `INVALID` sentinel gives an empty result without asking any provider.
    if (fqn == FQN.INVALID) {
      return Optional.empty();
    }

    var normalized = fqn.normalize();

    var symbolProviders = RubyTopLevelSymbolProvider.EP.forKey(RubyConstantSymbol.class);
    // The first provider that returns a `RubyConstantSymbol` decides the result; results of any
    // other type are skipped, not treated as failures.
    for (var provider : symbolProviders) {
      var symbol = provider.find(project, scope, normalized);
      if (symbol instanceof RubyConstantSymbol constant) {
        return Optional.of(constant);
      }
    }

    return Optional.empty();
  }

  @RequiresReadLock
  @RequiresBackgroundThread
  public static @NotNull Stream<RubyConstantSymbol> stream(@NotNull Project project, @NotNull SearchScope scope) {
    ThreadingAssertions.assertBackgroundThread();
    
    // Cancellation is checked once for each element that survives `distinct`, through this
    // checker.
    SmartCancellationChecker cancellationChecker = new SmartCancellationChecker(1000);
    
    // Assertions run when this method is called, but provider streaming happens lazily during
    // consumption. `distinct` de-duplicates by FQN equality across providers.
    return RubyTopLevelSymbolProvider.EP.forKey(RubyConstantSymbol.class).stream()
      .flatMap(provider -> provider.stream(project, scope))
      .mapMulti(StreamUtil.select(RubyConstantSymbol.class))
      .distinct()
      .peek(unused -> cancellationChecker.checkCancelled());
  }
}
