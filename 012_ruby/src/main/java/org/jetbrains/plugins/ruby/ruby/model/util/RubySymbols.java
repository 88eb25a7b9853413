/*
 * Holds shared class symbols for five core Ruby classes, each built once from its fully qualified
 * name when this class loads.
 */
package org.jetbrains.plugins.ruby.ruby.model.util;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;

public final class RubySymbols {

  /**
   * These are static finals, so every caller comparing against or resolving these core classes
   * gets the same instance.
   */
  public static final RubyClassSymbol BASIC_OBJECT_SYMBOL = new RubyClassSymbol(CoreFqns.BASIC_OBJECT);
  public static final RubyClassSymbol CLASS_SYMBOL = new RubyClassSymbol(CoreFqns.CLASS);
  public static final RubyClassSymbol EXCEPTION_SYMBOL = new RubyClassSymbol(CoreFqns.EXCEPTION);
  public static final RubyClassSymbol MODULE_SYMBOL = new RubyClassSymbol(CoreFqns.MODULE);
  public static final RubyClassSymbol OBJECT_SYMBOL = new RubyClassSymbol(CoreFqns.OBJECT);

  private RubySymbols() {
  }
}
