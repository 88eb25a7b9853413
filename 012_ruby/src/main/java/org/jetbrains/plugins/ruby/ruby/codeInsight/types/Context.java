package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/**
 * Where members are looked up from: on an instance, on the class itself, or both, and with which visibility.
 */
public interface Context {
  /** Whether a member is seen from here. */
  boolean accept(@NotNull Symbol symbol);

  /**
   * Whether instance members, class members or both are seen; accept decides per member.
   */
  @NotNull
  Access getAccess();
}
