package org.jetbrains.plugins.ruby.rails.codeInsight;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

/**
 * The kinds of the symbols Rails call types add.
 */
final class RailsSymbolTypes {
  /** The name a {@code helper_method} call in a controller hands to the controller's views. */
  static final Type HELPER_METHOD_SYMBOL = Type.HELPER_METHOD;

  /**
   * Holds constants only and is never instantiated.
   */
  private RailsSymbolTypes() {
  }
}
