/*
 * Represents a Ruby class as a symbol identified by its normalized FQN, with equality and hashing
 * based on that FQN alone. Lookup goes through top-level symbol providers registered for this
 * class key: `find` takes the first match and `stream` merges all providers' results. Superclass
 * resolution asks every `RubyClassSymbolDataProvider` extension, falls back to `Object` when the
 * answer is missing or ambiguous, and caches the result per project and scope in
 * `RubySymbolsCache`. `allSuperclasses` builds the whole ancestor chain lazily on top of that
 * single-step lookup.
 */
package org.jetbrains.plugins.ruby.ruby.model.impl;

import com.intellij.icons.AllIcons;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.RecursionGuard;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ObjectUtils;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.SmartHashSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.AnonymousDefiningCallType;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyClassSymbolDataProvider;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;
import org.jetbrains.plugins.ruby.ruby.model.cache.RubySymbolsCache;
import org.jetbrains.plugins.ruby.ruby.model.util.AssertionsKt;
import org.jetbrains.plugins.ruby.ruby.model.util.RubySymbols;
import org.jetbrains.plugins.ruby.util.StreamUtil;
import org.jetbrains.plugins.ruby.utils.SmartCancellationChecker;

public final class RubyClassSymbol implements NavigatableSymbol, RubyContainerSymbol {
  private final FQN myFqn;

  private final boolean myIsAnonymous;

  public RubyClassSymbol(@NotNull FQN fqn) {
    myFqn = fqn.normalize();
    // The anonymous flag is computed from the FQN exactly as passed in, before normalization.
    myIsAnonymous = AnonymousDefiningCallType.isAnonymousFQN(fqn);
  }

  /**
   * Yields ancestors nearest first, excluding this class. For example, `Foo` gives `Object` and
   * then `BasicObject`, and the chain ends because `BasicObject` has no superclass, so the lookup
   * returns null.
   */
  public @NotNull Stream<@NotNull RubyClassSymbol> allSuperclasses(@NotNull Project project, @NotNull SearchScope scope) {
    var superclass = getSuperclassSymbol(project, scope);
    if (superclass == null) {
      return Stream.empty();
    }

    // Protection against a faulty class hierarchy when the superclass chain can form a cycle
    var set = new HashSet<Symbol>(List.of(this));
    // Cycle example: with A → B → A, the seed B is added and emitted, then A is resolved, but
    // `set.add(A)` fails and iteration ends.
    return Stream.iterate(superclass, s -> {
      // Each step resolves the superclass once, in the next function; this check stops at the
      // end of the chain or at an already visited symbol.
      // Stream iteration algorithm demands for a status from "hasNext" function,
      // and makes sure that it is true right before the call of `nextFunction`.
      return s != null && set.add(s);
    }, s -> s.getSuperclassSymbol(project, scope));
  }

  @Override
  public @NotNull Pointer<@NotNull RubyClassSymbol> createPointer() {
    // A hard pointer keeps a strong reference to this immutable value object instead of
    // re-resolving it later.
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    var symbol = (RubyClassSymbol) o;
    // Only the normalized FQN is compared; the anonymous flag is derived from the FQN and is not
    // compared separately.
    return myFqn.equals(symbol.myFqn);
  }

  @Override
  public @NotNull FQN getFqn() {
    return myFqn;
  }

  @Override
  public @NotNull String getName() {
    // Anonymous classes get a localized placeholder instead of a name derived from their FQN.
    return isAnonymous()
           ? RBundle.message("ruby.model.class.anonymous.name")
           : RubyContainerSymbol.super.getName();
  }

  @Override
  public @NotNull String getQualifiedName() {
    return isAnonymous()
           ? RBundle.message("ruby.model.class.anonymous.qualifiedName")
           : RubyContainerSymbol.super.getQualifiedName();
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    // Anonymous classes get a fixed placeholder presentation with no long description.
    if (myIsAnonymous) {
      return new SymbolPresentation(AllIcons.Nodes.Class,
                                    RBundle.message("ruby.model.class.anonymous.name"),
                                    RBundle.messagePointer("ruby.model.class.anonymous.shortDescription"));
    }

    var name = getName();
    var shortDescription = RBundle.messagePointer("ruby.model.class.shortDescription", name);

    var scopeFqn = myFqn.getCallerFQN();
    // The caller FQN is compared by identity with the `INVALID` sentinel; in that case no
    // enclosing scope can be described.
    if (scopeFqn == FQN.INVALID) {
      return new SymbolPresentation(AllIcons.Nodes.Class, name, shortDescription);
    }

    var longDescription = RBundle.messagePointer("ruby.model.class.longDescription", name, UtilKt.humanize(scopeFqn));
    return new SymbolPresentation(AllIcons.Nodes.Class, name, shortDescription, longDescription);
  }

  /**
   * Returns the first superclass symbol. This method relies on {@link #getSuperclassSymbols(Project, SearchScope)}
   * implementation and will return {@code Object} symbol when the inheritance hierarchy is unknown.
   */
  @RequiresBackgroundThread(generateAssertion = false)
  public @Nullable RubyClassSymbol getSuperclassSymbol(@NotNull Project project, @NotNull SearchScope scope) {
    AssertionsKt.assertBackgroundThreadIfEnabled();

    // The cache is obtained for this project and scope, so different scopes never share superclass
    // results.
    var cache = RubySymbolsCache.getInstance(project, scope);
    var cacheMap = cache.getSuperclasses();
    var result = cacheMap.getIfPresent(this);
    if (result != null) {
      // A cached list that does not hold exactly one item gives null from `getOnlyItem`; an item
      // that is not a `RubyClassSymbol` gives null from `tryCast`.
      return ObjectUtils.tryCast(ContainerUtil.getOnlyItem(result), RubyClassSymbol.class);
    }

    // The stack stamp records whether a recursion guard was tripped while the superclass list was
    // computed.
    RecursionGuard.StackStamp stamp = RecursionManager.markStack();
    List<RubyContainerSymbol> superclasses = List.copyOf(getSuperclassSymbols(project, scope));
    // The result is cached only when no guarded recursion was cut short during the computation,
    // because such a result may be incomplete.
    if (stamp.mayCacheNow()) {
      cacheMap.put(this, superclasses);
    }
    return ObjectUtils.tryCast(ContainerUtil.getOnlyItem(superclasses), RubyClassSymbol.class);
  }

  @Override
  public int hashCode() {
    return myFqn.hashCode();
  }

  public boolean isAnonymous() {
    return myIsAnonymous;
  }

  @Override
  public @NotNull String toString() {
    return "RubyClassSymbol{" +
           "myFqn=" + myFqn +
           '}';
  }

  /**
   * If superclasses are unknown, return the {@code Object} symbol.
   * For the {@code Object} class, return the {@code BasicObject} symbol.
   * For the unique superclass return it.
   */
  private @NotNull List<RubyClassSymbol> getSuperclassSymbols(@NotNull Project project, @NotNull SearchScope scope) {
    if (myFqn.equals(CoreFqns.OBJECT)) {
      return List.of(RubySymbols.BASIC_OBJECT_SYMBOL);
    }

    if (myFqn.equals(CoreFqns.BASIC_OBJECT)) {
      return Collections.emptyList();
    }

    // Using a set means two extensions reporting the same class count as one superclass.
    Set<RubyClassSymbol> superclasses = new SmartHashSet<>();

    var extensions = RubyClassSymbolDataProvider.EP.getExtensionList();
    for (var extension : extensions) {
      superclasses.addAll(extension.getSuperclassSymbols(project, scope, this));

      // Once two different superclasses are known, the answer is ambiguous, so the remaining
      // extensions are skipped.
      if (superclasses.size() > 1) {
        break;
      }
    }

    if (superclasses.size() == 1) {
      return List.copyOf(superclasses);
    }

    // This branch covers both no answer (0 superclasses) and conflicting answers (more than 1),
    // and both fall back to `Object`.
    return List.of(RubySymbols.OBJECT_SYMBOL);
  }

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull Optional<RubyClassSymbol> find(@NotNull Project project,
                                                        @NotNull SearchScope scope,
                                                        @NotNull FQN fqn) {
    ThreadingAssertions.softAssertReadAccess();
    AssertionsKt.assertBackgroundThreadIfEnabled();

    // The `INVALID` sentinel is rejected by identity before any provider is asked.
    if (fqn == FQN.INVALID) {
      return Optional.empty();
    }

    var normalized = fqn.normalize();

    var symbolProviders = RubyTopLevelSymbolProvider.EP.forKey(RubyClassSymbol.class);
    // Provider order matters: the first provider that returns a `RubyClassSymbol` wins, and
    // results of any other type are ignored.
    for (var provider : symbolProviders) {
      var symbol = provider.find(project, scope, normalized);
      if (symbol instanceof RubyClassSymbol cls) {
        return Optional.of(cls);
      }
    }

    return Optional.empty();
  }

  @RequiresReadLock
  @RequiresBackgroundThread
  public static @NotNull Stream<RubyClassSymbol> stream(@NotNull Project project, @NotNull SearchScope scope) {
    ThreadingAssertions.assertBackgroundThread();

    // The checker is called for every element that passes `distinct`; the interval argument is
    // given to its constructor unchanged.
    SmartCancellationChecker cancellationChecker = new SmartCancellationChecker(1000);

    // The stream is lazy, so provider work and cancellation checks happen while the caller
    // consumes it. `distinct` removes duplicates by FQN equality, which keeps every symbol seen so
    // far in memory.
    return RubyTopLevelSymbolProvider.EP.forKey(RubyClassSymbol.class).stream()
      .flatMap(provider -> provider.stream(project, scope))
      .mapMulti(StreamUtil.select(RubyClassSymbol.class))
      .distinct()
      .peek(unused -> cancellationChecker.checkCancelled());
  }
}
