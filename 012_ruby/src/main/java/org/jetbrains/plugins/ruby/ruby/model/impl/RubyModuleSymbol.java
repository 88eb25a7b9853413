/*
 * A Ruby module symbol, identified by its normalized fully qualified name. The constructor
 * normalizes the FQN and records whether it marks an anonymous module. That flag swaps the name,
 * the qualified name and the presentation for fixed localized placeholders. Equality and hashing
 * use only the normalized FQN, so FQNs that normalize alike give equal symbols. The static find
 * and stream methods look up modules through the top-level symbol providers registered for this
 * class.
 */
package org.jetbrains.plugins.ruby.ruby.model.impl;

import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import icons.RubyIcons;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.AnonymousDefiningCallType;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;
import org.jetbrains.plugins.ruby.ruby.model.util.AssertionsKt;
import org.jetbrains.plugins.ruby.util.StreamUtil;
import org.jetbrains.plugins.ruby.utils.SmartCancellationChecker;

public final class RubyModuleSymbol implements NavigatableSymbol, RubyContainerSymbol {

  private final FQN myFqn;
  private final boolean myIsAnonymous;

  public RubyModuleSymbol(@NotNull FQN fqn) {
    // Normalizing here lets equals and hashCode treat FQNs that differ only in what normalize
    // removes as the same module; find normalizes its argument the same way so that lookups line
    // up.
    myFqn = fqn.normalize();
    // Anonymity is tested on the FQN as passed in, before normalization.
    myIsAnonymous = AnonymousDefiningCallType.isAnonymousFQN(fqn);
  }

  @Override
  public @NotNull Pointer<RubyModuleSymbol> createPointer() {
    return Pointer.hardPointer(this);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    RubyModuleSymbol that = (RubyModuleSymbol)o;
    return myFqn.equals(that.myFqn);
  }

  @Override
  public @NotNull FQN getFqn() {
    return myFqn;
  }

  @Override
  public @NotNull String getName() {
    // Anonymous modules get a fixed localized name rather than the name derived from the FQN by
    // the default method.
    return isAnonymous() ? RBundle.message("ruby.model.module.anonymous.name") : RubyContainerSymbol.super.getName();
  }

  @Override
  public @NotNull String getQualifiedName() {
    return isAnonymous() ? RBundle.message("ruby.model.module.anonymous.qualifiedName") : RubyContainerSymbol.super.getQualifiedName();
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {

    // An anonymous module shows the placeholder name and a description with no arguments, and
    // skips the caller-FQN lookup below.
    if (myIsAnonymous) {
      String name = RBundle.message("ruby.model.module.anonymous.name");
      Supplier<@Nls String> shortDescription = RBundle.messagePointer("ruby.model.module.anonymous.shortDescription");
      return new SymbolPresentation(RubyIcons.Ruby.Nodes.Module, name, shortDescription);
    }

    String name = getName();
    Supplier<@Nls String> shortDescription = RBundle.messagePointer("ruby.model.module.shortDescription", name);
    // FQN.INVALID is compared by identity. When it comes back, the presentation has no long
    // description; otherwise the long description also shows the humanized caller FQN.
    FQN parentFqn = myFqn.getCallerFQN();
    if (parentFqn == FQN.INVALID) {
      return new SymbolPresentation(RubyIcons.Ruby.Nodes.Module, name, shortDescription);
    }

    Supplier<@Nls String> longDescription = RBundle.messagePointer("ruby.model.module.longDescription", name, UtilKt.humanize(parentFqn));
    return new SymbolPresentation(RubyIcons.Ruby.Nodes.Module, name, shortDescription, longDescription);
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
    return "RubyModuleSymbol{" +
           "myFqn=" + myFqn +
           '}';
  }

  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull Optional<RubyModuleSymbol> find(@NotNull Project project,
                                                         @NotNull SearchScope searchScope,
                                                         @NotNull FQN fqn) {
    // The annotation's generated assertion is turned off, so the thread check runs here only when
    // enabled, and the read-access check is the soft form.
    ThreadingAssertions.softAssertReadAccess();
    AssertionsKt.assertBackgroundThreadIfEnabled();
    // An invalid FQN returns empty at once, without asking any provider.
    if (fqn == FQN.INVALID) return Optional.empty();
    // Providers get the same normalized form that the constructor stores, so equal symbols are
    // found by equal keys.
    fqn = fqn.normalize();
    for (var ep : RubyTopLevelSymbolProvider.EP.forKey(RubyModuleSymbol.class)) {
      Object symbol = ep.find(project, searchScope, fqn);
      if (symbol instanceof RubyModuleSymbol) {
        // The first provider in registration order that returns a module symbol decides the
        // result; other result types are skipped.
        return Optional.of((RubyModuleSymbol)symbol);
      }
    }
    return Optional.empty();
  }

  @RequiresReadLock
  @RequiresBackgroundThread
  public static @NotNull Stream<RubyModuleSymbol> stream(@NotNull Project project,
                                                         @NotNull SearchScope searchScope) {
    ThreadingAssertions.assertBackgroundThread();
    SmartCancellationChecker checker = new SmartCancellationChecker(1000);
    // The stream is lazy: provider results are flattened, filtered to this class, and
    // de-duplicated by normalized FQN, and cancellation is checked as each element is consumed.
    return RubyTopLevelSymbolProvider.EP.forKey(RubyModuleSymbol.class)
      .stream()
      .flatMap((ep) -> ep.stream(project, searchScope))
      .mapMulti(StreamUtil.select(RubyModuleSymbol.class))
      .distinct()
      .peek((value) -> checker.checkCancelled());
  }
}
