package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import com.intellij.util.Processor;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/**
 * Takes the children a symbol hands out.
 */
public interface SymbolPsiProcessor extends Processor<Symbol> {
  /** The name looked for, or null when every child is wanted. */
  @Nullable
  String getName();
}
