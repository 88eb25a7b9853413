package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.SymbolResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * Symbol provider. Provides control (hooks) over the symbols tree.
 * Intended to intercept standard symbol manipulation process: to add, remove or modify existing symbols.
 */
public interface RubySymbolProvider {
  /**
   * Each default below is the "no opinion" answer, so an implementation overrides only the hooks
   * it needs.
   */
  ExtensionPointName<RubySymbolProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.symbolProvider");

  /**
   * Allows to implement custom logic for finding specific symbol, given its FQN and causing Psi element
   * @param anchor  Symbol where search is started
   * @param fqn     symbol FQN
   * @param types   expected symbol type set
   * @param invocationPoint Psi element, that expects to find this symbol
   * @return Symbol, that is stored somewhere. null to continue further search
   */
  @Nullable
  default Symbol findSymbol(@NotNull Symbol anchor, @NotNull FQN fqn, @NotNull TypeSet types, @Nullable PsiElement invocationPoint) {
    // Null means this provider has no answer and the standard symbol search continues.
    return null;
  }

  /**
   * Allows to control which Psi element will be used as usage source for the given symbol
   * @param symbol symbol
   * @param fqn    Symbol's FQN
   * @param processor processor to pass occurrence through
   * @return true to continue further processing
   */
  default boolean processDynamicSymbols(
      @NotNull Symbol symbol,
      @Nullable RPsiElement element,
      @NotNull FQN fqn,
      @NotNull SymbolPsiProcessor processor,
      @Nullable PsiElement context
  ) {
    // True means keep processing. An implementation should return false only to stop the
    // processor, as DefaultSymbolProvider does when a call type rejects an element.
    return true;
  }

  /**
   * Allows to override element's scope on symbol tree
   * @param element Psi element
   * @return null to calculate scope using standard process
   * or scope, where element belongs to.
   */
  @Nullable
  default Symbol getSymbolScope(@NotNull PsiElement element) {
    return null;
  }

  /**
   * Allows to explicitly set access context for the element
   * @param element Psi element
   * @return access context or null to take automatically provided access context
   */
  @Nullable
  default ContextImpl getAccessContext(@NotNull PsiElement element) {
    return null;
  }

  /**
   * Forcedly states that the given context can be applied to the symbol
   * @param symbol symbol to validate context for
   * @param context context to validate
   * @return true to forcedly accept such context
   */
  default boolean acceptsSymbol(@NotNull Symbol symbol, @NotNull ContextImpl context) {
    // False leaves the decision to the normal context check; only true forces acceptance.
    return false;
  }

  /**
   * Controls which types are allowed by default when no qualifier is specified
   * @return limitations of globally available types
   *
   * @see RubySymbolProvider#getMethodTypes() to override method types
   * @see RubySymbolProvider#getClassTypes() to override class types
   */
  @NotNull
  default TypeSet getNonQualifiedTypes() {
    // The empty set means this provider adds no limitation on unqualified types.
    return TypeSet.EMPTY;
  }

  /**
   * Allows to override type limitations applied to contexts when searching for methods
   * @return null for no limitations, or type limitations for methods in context
   */
  @SuppressWarnings("SameReturnValue")
  @Nullable
  default TypeSet getMethodTypes() {
    // Null means this provider puts no limit on method lookup contexts, which is different from an
    // empty TypeSet.
    return null;
  }

  /**
   * Allows to override type limitations applied to contexts when searching for classes
   * @return null for no limitations, or type limitations for classes in context
   */
  @SuppressWarnings("SameReturnValue")
  @Nullable
  default TypeSet getClassTypes() {
    return null;
  }

  /**
   * Instruction for symbol provider to create a symbol using container psi element
   * @param container container from psi
   * @param fqn symbol FQN
   * @return symbol to be created or null to suppress default behaviour
   */
  @Nullable
  default Symbol createSymbolByContainer(@NotNull RContainer container, @NotNull FQN fqn, @Nullable Symbol parent) {
    // The null default suppresses creation, as the doc above says, so overriding this takes full
    // responsibility for creating the symbol.
    return null;
  }

  /**
   * Allows to customize an implementation of super method resolution
   * @param element Psi element
   * @return resolution result
   */
  @SuppressWarnings("unused")
  @Nullable
  default SymbolResolveResult processSuperMethod(@NotNull PsiElement element) {
    // Null means this provider does not customize super method resolution.
    return null;
  }
}
