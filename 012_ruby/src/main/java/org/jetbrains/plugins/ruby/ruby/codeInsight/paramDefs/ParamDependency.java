package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A value a param def takes from elsewhere in the call (another argument, the receiver, ...).
 */
public interface ParamDependency<T> {
  /**
   * Null when the value is missing from the call or cannot be found.
   */
  @Nullable
  T getValue(@NotNull RubyCallArgumentContext context);
}
