package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolInheritanceInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

import java.util.Collection;
import java.util.function.BiFunction;

/**
 * Results of symbol lookups made from one point of the code (declarations of a symbol, its inheritance, whether a
 * class is an exception). A result holds only until the code changes; this build is told of no change, so it keeps
 * none and every lookup is made afresh.
 */
public final class RubySymbolsLookupCache {
  @NotNull
  public static RubySymbolsLookupCache getInstance(@NotNull Project project) {
    // One instance per project, taken from the project's services.
    return project.getService(RubySymbolsLookupCache.class);
  }

  @NotNull
  public Collection<RPsiElement> getOrCalculateDeclarationElements(
    @Nullable PsiElement invocationPoint, @NotNull Symbol symbol,
    @NotNull BiFunction<? super Symbol, ? super PsiElement, ? extends Collection<RPsiElement>> calculator) {
    // Runs the calculator on every call. It takes the symbol first, then the point.
    return calculator.apply(symbol, invocationPoint);
  }

  @Nullable
  public SymbolInheritanceInfo getSymbolInheritanceInfo(@Nullable PsiElement invocationPoint, @NotNull Symbol symbol) {
    // Always null, so callers must compute the info themselves.
    return null;
  }

  /**
   * Does nothing; later lookups do not see the info.
   */
  public void registerSymbolInheritanceInfo(@Nullable PsiElement invocationPoint, @NotNull Symbol symbol,
                                            @NotNull SymbolInheritanceInfo info) {
  }

  /** Whether the class is known to be an exception class, or null when not known. */
  @Nullable
  public Boolean isExceptionFQN(@NotNull PsiElement invocationPoint, @NotNull FQN fqn) {
    // Always null, which callers must read as not known rather than false.
    return null;
  }

  public void registerExceptionFQN(@NotNull PsiElement invocationPoint, @NotNull FQN fqn, boolean isException) {
  }
}
