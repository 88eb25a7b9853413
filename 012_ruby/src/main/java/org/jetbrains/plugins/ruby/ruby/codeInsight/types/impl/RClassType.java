/*
 * A module type variant whose getName always returns "Class", whatever original type it wraps.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public final class RClassType extends RModuleType {
  public RClassType(@NotNull RType originalType) {
    super(originalType);
  }

  @Override
  public @NotNull String getName() {
    return "Class";
  }
}
