/*
 * Describes a gem found vendored inside a project directory, passing its name, version, URL and
 * git data to GemInfo with a fixed "lib" list and empty or default values for the other fields.
 */
package org.jetbrains.plugins.ruby.rails.gems;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemAdditionalInfo;
import org.jetbrains.plugins.ruby.gem.GemInfo;

public final class FrozenGemInfo extends GemInfo {
  private static final String BUNDLED = "bundled";

  public FrozenGemInfo(@NotNull final String name,
                       @Nullable final String version,
                       @NotNull final String url,
                       boolean isGit,
                       @Nullable String ref) {
    super(name, version, url, null, Collections.emptySet(), null, false, GemAdditionalInfo.EMPTY, isGit, ref, true, List.of("lib"));
  }

  @NotNull
  @Override
  protected String getPresentableVersion() {
    final String version = getNullableVersion();
    // A version "2.3.5" is shown as "bundled(2.3.5)", and a missing version as just "bundled".
    return version != null ? (BUNDLED + "(" + version + ")") : BUNDLED;
  }
}
