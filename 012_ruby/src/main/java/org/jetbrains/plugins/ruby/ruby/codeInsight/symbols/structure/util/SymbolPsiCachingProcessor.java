package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolProcessor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;

/**
 * Passes a symbol's children to a lookup's processor, with the lookup's filter; a found result may be remembered
 * only while caching is on (a name with several declarations turns it off while they are walked).
 */
public final class SymbolPsiCachingProcessor implements SymbolPsiProcessor {
  @NotNull private final SymbolProcessor myProcessor;
  /**
   * A nesting count: each disableCaching needs a matching enableCaching, and caching is on only at
   * zero.
   */
  private int myCachingDisabled;

  public SymbolPsiCachingProcessor(@NotNull SymbolProcessor processor) {
    myProcessor = processor;
  }

  @Override
  public boolean process(Symbol symbol) {
    return myProcessor.process(symbol);
  }

  @Nullable
  @Override
  public String getName() {
    return myProcessor.getName();
  }

  @Nullable
  public Symbol.Filter getFilter() {
    return myProcessor.getFilter();
  }

  public void disableCaching() {
    myCachingDisabled++;
  }

  public void enableCaching() {
    myCachingDisabled--;
  }

  public boolean isCachingEnabled() {
    // A lookup that asks to skip remembered results also turns caching off.
    return myCachingDisabled == 0 && !myProcessor.ignoreLookupCache();
  }
}
