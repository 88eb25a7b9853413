package org.jetbrains.plugins.ruby.model.completion;

import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.openapi.util.Key;

/**
 * A holder of user-data keys for lookup elements; it has no instances.
 */
public final class SymbolLookupElementKeys {

  /**
   * A key that is used to store a {@link Pointer<Symbol>} inside the user data map of a {@link com.intellij.codeInsight.lookup.LookupElement}.
   */
  public static final Key<Pointer<? extends Symbol>> SYMBOL_POINTER = new Key<>("org.jetbrains.plugins.ruby.model.completion.symbolPointer");

  private SymbolLookupElementKeys() {
  }
}
