package org.jetbrains.plugins.ruby.gem.detector;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

/**
 * Names the gems a file needs without requiring them itself, each with the requirement it puts on the gem.
 */
public interface ImplicitRequireGemProvider {
  /**
   * Keyed by gem name; the map is empty when the file needs no gem.
   */
  @NotNull Map<String, GemDependency> getImplicitDependency(@NotNull RFile file);
}
