package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

import java.util.List;

/**
 * A symbol that opens a namespace (a file's top level, a class, a module): lookups of the members of it walk
 * its modules and superclasses.
 */
public interface ScopeSymbol extends Symbol {
  @NotNull
  FQN getFQN();

  /** Whether a name used inside this scope refers to the scope itself. */
  boolean isInnerReferenceToMe(@NotNull FQN fqn);

  /** The modules prepended and included, resolved, in declaration order. */
  @NotNull
  default List<Symbol> getIncludeSymbols(@Nullable PsiElement invocationPoint) {
    // Scopes that include nothing, such as a file's top level, keep these empty defaults.
    return List.of();
  }

  /** The modules the scope extends, resolved, in declaration order. */
  @NotNull
  default List<Symbol> getExtendSymbols(@Nullable PsiElement invocationPoint) {
    return List.of();
  }

  /**
   * Null for scopes without a superclass; lookups then stop at the scope's own modules.
   */
  @Nullable
  default Symbol getSuperClassSymbol(@Nullable PsiElement invocationPoint) {
    return null;
  }
}
