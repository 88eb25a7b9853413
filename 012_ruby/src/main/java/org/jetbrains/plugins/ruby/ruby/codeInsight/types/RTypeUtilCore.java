package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDelegatedType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;

/**
 * Plain questions about types.
 */
public final class RTypeUtilCore {
  private RTypeUtilCore() {
  }

  /** Whether nothing is known of the type: it is missing or the empty type. */
  @Contract("null -> true")
  public static boolean isNullOrEmpty(@Nullable RType type) {
    // Compared by identity, so only the shared empty instance counts as empty.
    return type == null || type == REmptyType.INSTANCE;
  }

  @Contract("null -> false")
  public static boolean isNotEmpty(@Nullable RType type) {
    return !isNullOrEmpty(type);
  }

  /** The class or module symbol the type stands for (through the types that wrap it); null for other types. */
  @Nullable
  public static Symbol getBirthTypeSymbol(@Nullable RType type) {
    RSymbolType symbolType = extractSymbolType(type);
    return symbolType != null ? symbolType.getSymbol() : null;
  }

  /** The symbol type the type stands for, through the types that wrap it; null for other types. */
  @Nullable
  public static RSymbolType extractSymbolType(@Nullable RType type) {
    // Unwraps delegating wrappers until a symbol type appears; a symbol type that also delegates
    // is returned as it is, not unwrapped.
    while (type instanceof RDelegatedType delegated && !(type instanceof RSymbolType)) {
      type = delegated.getOriginalType();
    }
    // Null when the chain ends in a type that is not a symbol type, or in null.
    return type instanceof RSymbolType symbolType ? symbolType : null;
  }
}
