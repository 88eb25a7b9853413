package org.jetbrains.plugins.ruby.version.management;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Version-manager SDK data that can name a gemset.
 */
public interface GemsetSupporter<Data extends RubyVersionManagerSdkData<Data>> {
  /**
   * Null when no gemset is named.
   */
  @Nullable
  String getGemsetName();

  @NotNull
  Data withGemsetName(@Nullable String gemsetName);
}
