/*
 * Checks that a singleton symbol wrapping the class symbol for Shop::Order uses the short name
 * Order as its name and presentation, while keeping the full qualified name.
 */
package org.jetbrains.plugins.ruby.ruby.model.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.junit.jupiter.api.Test;

class RubySingletonSymbolTest {
  @Test
  void theSingletonOfANamedClassIsNamedAfterThatClass() {
    RubySingletonSymbol singleton = new RubySingletonSymbol(new RubyClassSymbol(FQN.of("Shop::Order")));

    assertEquals("Order", singleton.getName());
    assertEquals("Shop::Order", singleton.getQualifiedName());
    assertEquals("Order", singleton.getPresentation().name());
  }
}
