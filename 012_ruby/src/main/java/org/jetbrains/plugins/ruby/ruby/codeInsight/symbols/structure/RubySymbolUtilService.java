package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;

/**
 * Symbols of declarations; the backend implementation is {@code BackendRubySymbolUtilService}.
 */
public interface RubySymbolUtilService {
  /**
   * Gives the symbol standing for a container with a qualified name.
   */
  Symbol getSymbolByContainer(RElementWithFQN container);
}
