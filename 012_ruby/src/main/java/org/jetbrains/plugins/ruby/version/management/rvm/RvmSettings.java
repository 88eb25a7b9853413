package org.jetbrains.plugins.ruby.version.management.rvm;

import org.jetbrains.annotations.Nullable;

/**
 * Where an SDK's RVM is, for a local or a remote interpreter.
 */
public interface RvmSettings {
  boolean isRvmSupportEnabled();

  /**
   * Null when no RVM home is known, so callers must handle its absence.
   */
  @Nullable
  String getRvmHomePath();
}
