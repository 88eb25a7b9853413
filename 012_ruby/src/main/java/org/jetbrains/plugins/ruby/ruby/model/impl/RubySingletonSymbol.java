/*
 * Presents a Ruby class or module symbol as its singleton class by wrapping the original symbol
 * and delegating to it. Identity (equality, hash, FQN) comes only from the wrapped symbol, while
 * the name, qualified name and presentation switch to fixed bundle messages when the original FQN
 * is anonymous. The superclass is resolved on a background thread and memoized in the per-project,
 * per-scope RubySymbolsCache under this wrapper as key. BasicObject's singleton maps to Class, a
 * class's singleton to the singleton of its superclass, and a module's singleton to Module.
 */
package org.jetbrains.plugins.ruby.ruby.model.impl;

import com.github.benmanes.caffeine.cache.Cache;
import com.intellij.icons.AllIcons;
import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.RecursionGuard;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.AnonymousDefiningCallType;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.cache.RubySymbolsCache;
import org.jetbrains.plugins.ruby.ruby.model.util.AssertionsKt;
import org.jetbrains.plugins.ruby.ruby.model.util.RubySymbols;

public final class RubySingletonSymbol implements RubyContainerSymbol {

  private final @NotNull RubyContainerSymbol myOriginalSymbol;

  /**
   * Computed once in the constructor from the original FQN; it decides whether the name, qualified
   * name and presentation come from bundle messages or from the original symbol.
   */
  private final boolean myIsAnonymous;

  public RubySingletonSymbol(@NotNull RubyContainerSymbol originalSymbol) {
    myOriginalSymbol = originalSymbol;
    myIsAnonymous = AnonymousDefiningCallType.isAnonymousFQN(originalSymbol.getFqn());
  }

  @Override
  public @NotNull Pointer<RubySingletonSymbol> createPointer() {
    // Restoring the pointer restores the original symbol first and then wraps it in a new
    // singleton symbol, so the wrapper carries no state beyond the original.
    return Pointer.delegatingPointer(myOriginalSymbol.createPointer(), RubySingletonSymbol::new);
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    // Equality and hashCode depend only on the wrapped symbol, so separate wrappers of one
    // original are interchangeable as keys in the superclass cache.
    return myOriginalSymbol.equals(((RubySingletonSymbol)obj).myOriginalSymbol);
  }

  @Override
  public @NotNull FQN getFqn() {
    return myOriginalSymbol.getFqn();
  }

  @Override
  public @NotNull String getName() {
    // An anonymous original has no usable name, so every anonymous singleton gets the same generic
    // label.
    return myIsAnonymous ? RBundle.message("ruby.model.singleton.name") : myOriginalSymbol.getName();
  }

  public @NotNull RubyContainerSymbol getOriginalSymbol() {
    return myOriginalSymbol;
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    if (myIsAnonymous) {
      return new SymbolPresentation(
        AllIcons.Nodes.Class,
        RBundle.message("ruby.model.singleton.name"),
        RBundle.messagePointer("ruby.model.singleton.anonymous.shortDescription")
      );
    }
    String shortName = getName();
    Supplier<@Nls String> shortDescription = RBundle.messagePointer("ruby.model.singleton.shortDescription", shortName);
    FQN parentFqn = getFqn().getCallerFQN();
    // With no caller part in the FQN (INVALID) there is no enclosing namespace to describe, so
    // only the short description is supplied.
    if (parentFqn == FQN.INVALID) {
      return new SymbolPresentation(AllIcons.Nodes.Class, shortName, shortDescription);
    }
    Supplier<@Nls String> longDescription =
      RBundle.messagePointer("ruby.model.singleton.longDescription", shortName, UtilKt.humanize(parentFqn));
    return new SymbolPresentation(AllIcons.Nodes.Class, shortName, shortDescription, longDescription);
  }

  @Override
  public @NotNull String getQualifiedName() {
    return myIsAnonymous ? RBundle.message("ruby.model.singleton.qualifiedName") : myOriginalSymbol.getQualifiedName();
  }

  @RequiresBackgroundThread(generateAssertion = false)
  public @Nullable RubyContainerSymbol getSuperclassSymbol(@NotNull Project project, @NotNull SearchScope searchScope) {
    AssertionsKt.assertBackgroundThreadIfEnabled();
    Cache<@NotNull RubyContainerSymbol, @NotNull List<RubyContainerSymbol>> superclasses =
      RubySymbolsCache.getInstance(project, searchScope).getSuperclasses();
    // getOnlyItem yields null unless the list has exactly one element, so a cached empty list
    // means there is no superclass.
    List<RubyContainerSymbol> cached = superclasses.getIfPresent(this);
    if (cached != null) {
      return ContainerUtil.getOnlyItem(cached);
    }
    // The stamp must be taken before the computation so that mayCacheNow can tell whether a
    // recursion guard was hit during it.
    RecursionGuard.StackStamp stamp = RecursionManager.markStack();
    List<RubyContainerSymbol> result = getSuperclassSymbols(project, searchScope);
    // results computed while a recursion guard was hit must not be cached
    if (stamp.mayCacheNow()) {
      superclasses.put(this, result);
    }
    return ContainerUtil.getOnlyItem(result);
  }

  @Override
  public int hashCode() {
    return myOriginalSymbol.hashCode();
  }

  public boolean isAnonymous() {
    return myIsAnonymous;
  }

  @Override
  public @NotNull String toString() {
    return "RubySingletonSymbol{myOriginalSymbol=%s}".formatted(myOriginalSymbol);
  }

  private @NotNull List<RubyContainerSymbol> getSuperclassSymbols(@NotNull Project project, @NotNull SearchScope searchScope) {
    // The chain ends here: BasicObject's singleton has Class as its superclass.
    if (getFqn().equals(CoreFqns.BASIC_OBJECT)) {
      return List.of(RubySymbols.CLASS_SYMBOL);
    }
    // For a class, the result is the singleton of its superclass. For example, if Foo's superclass
    // is Object, the result is Object's singleton. This recurses up the hierarchy when that
    // singleton's superclass is requested in turn.
    if (myOriginalSymbol instanceof RubyClassSymbol) {
      RubyClassSymbol originalSuperclassSymbol = ((RubyClassSymbol)myOriginalSymbol).getSuperclassSymbol(project, searchScope);
      if (originalSuperclassSymbol != null) {
        return List.of(new RubySingletonSymbol(originalSuperclassSymbol));
      }
    }
    // A module's singleton has Module as its superclass.
    if (myOriginalSymbol instanceof RubyModuleSymbol) {
      return List.of(RubySymbols.MODULE_SYMBOL);
    }
    // The empty list makes getSuperclassSymbol return null.
    return Collections.emptyList();
  }
}
