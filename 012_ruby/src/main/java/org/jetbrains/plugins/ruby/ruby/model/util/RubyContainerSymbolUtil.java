/*
 * Builds the symbol-expansion callback that callers apply to each symbol; the returned function
 * passes every symbol it receives unchanged to the processor, exactly once, and reads neither the
 * project nor the search scope given here.
 */
package org.jetbrains.plugins.ruby.ruby.model.util;

import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public final class RubyContainerSymbolUtil {

  private RubyContainerSymbolUtil() {
  }

  public static @NotNull BiConsumer<Symbol, Consumer<? super Symbol>> followConstantAliases(@NotNull Project project,
                                                                                            @NotNull SearchScope searchScope) {
    // Each call of this function feeds the processor one symbol, the very one passed in, so a
    // caller collecting results gets a list with the same length and order as its input.
    BiConsumer<Symbol, Consumer<? super Symbol>> func = (symbol, processor) -> {
      processor.accept(symbol);
    };
    return func;
  }
}
