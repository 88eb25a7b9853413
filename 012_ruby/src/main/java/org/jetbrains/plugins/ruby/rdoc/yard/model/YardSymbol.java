/*
 * Marks YARD model symbols and narrows createPointer so pointers resolve to a YardSymbol subtype.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.model;

import com.intellij.model.Pointer;
import com.intellij.model.Symbol;

import org.jetbrains.annotations.NotNull;

public interface YardSymbol extends Symbol {

  @Override
  @NotNull Pointer<? extends YardSymbol> createPointer();
}
