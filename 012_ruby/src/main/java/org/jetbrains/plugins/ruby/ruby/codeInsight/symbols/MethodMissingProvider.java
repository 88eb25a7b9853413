/*
 * An extension point through which plugins supply a substitute symbol for lookups that reach a
 * class's method_missing. The static helper asks the registered providers in order and returns the
 * first non-null answer, or null when none gives one.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/**
 * Provides custom implementations for certain classes' `method_missing`
 */
public interface MethodMissingProvider {
  ExtensionPointName<MethodMissingProvider> EP_NAME =
          ExtensionPointName.create("org.jetbrains.plugins.ruby.methodMissingProvider");

  @Nullable
  Symbol getDelegateSymbol(@NotNull Symbol methodMissingHolder, @NotNull Symbol originalSymbol);

  @Nullable
  static Symbol getDelegateSymbolFromProviders(@NotNull Symbol methodMissingHolder,
                                               @NotNull Symbol originalSymbol) {
    // The stream is lazy, so providers after the first non-null result are never called.
    return Arrays.stream(EP_NAME.getExtensions())
            .map(ext -> ext.getDelegateSymbol(methodMissingHolder, originalSymbol))
            .filter(Objects::nonNull)
            .findFirst()
            .orElse(null);
  }
}
