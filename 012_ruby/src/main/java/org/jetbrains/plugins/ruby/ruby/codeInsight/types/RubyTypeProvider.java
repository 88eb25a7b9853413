package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

import java.util.List;

/**
 * Supplies types the plain inference does not know (framework classes, DSL blocks, annotated blocks);
 * each method gives null when the provider has nothing to say.
 */
public interface RubyTypeProvider {
  ExtensionPointName<RubyTypeProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyTypeProvider");

  /**
   * Null lets the next provider answer, and the last resort is the caller's own inference.
   */
  @Nullable
  default RType createTypeBySymbol(@NotNull Symbol symbol, @NotNull List<RType> typeArguments) {
    return null;
  }

  @Nullable
  default RType createTypeByRExpression(@NotNull RExpression expression) {
    return null;
  }

  /**
   * The type of a block's parameter; {@code scope} is the element the block is passed to.
   */
  @Nullable
  default RType getBlockParameterType(RPsiElement parameter, RPsiElement scope) {
    return null;
  }

  /**
   * The type of {@code self} inside the block of the call.
   */
  @Nullable
  default RType getBlockSelfType(@NotNull RBlockCall call) {
    return null;
  }

  /**
   * The first type a provider gives for the symbol.
   */
  @Nullable
  static RType createTypeBySymbolFromProviders(@NotNull Symbol symbol, @NotNull List<RType> typeArguments) {
    // Providers are asked in extension order; the first one that answers shadows all later ones.
    for (RubyTypeProvider provider : EP_NAME.getExtensionList()) {
      RType type = provider.createTypeBySymbol(symbol, typeArguments);
      if (type != null) return type;
    }
    return null;
  }

  /**
   * The first type a provider gives for the expression.
   */
  @Nullable
  static RType createTypeByRExpressionFromProviders(@NotNull RExpression expression) {
    // The same first-answer-wins order as for symbols, so providers must return null for
    // expressions they do not handle.
    for (RubyTypeProvider provider : EP_NAME.getExtensionList()) {
      RType type = provider.createTypeByRExpression(expression);
      if (type != null) return type;
    }
    return null;
  }
}
