package org.jetbrains.plugins.ruby.ruby.sdk;

import org.jetbrains.annotations.NotNull;

public final class RubyVersionUtil {
  private static final String MRI_PREFIX = "ruby-";

  private RubyVersionUtil() {
  }

  /**
   * The form version managers compare distribution names in: MRI's "ruby-" prefix is dropped, so
   * "ruby-3.2.2" and "3.2.2" agree; other implementations keep theirs ("jruby-9.4.5.0").
   */
  public static @NotNull String normalizeVersionForVms(@NotNull String version) {
    String trimmed = version.strip();
    return trimmed.startsWith(MRI_PREFIX) ? trimmed.substring(MRI_PREFIX.length()) : trimmed;
  }
}
