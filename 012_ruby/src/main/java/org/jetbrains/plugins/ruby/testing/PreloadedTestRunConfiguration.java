/*
 * Declares a setter and getter through which a test run configuration holds a non-null preload
 * server.
 */
package org.jetbrains.plugins.ruby.testing;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.preload.PreLoadUtil;

public interface PreloadedTestRunConfiguration {
  void setPreloadServer(@NotNull final PreLoadUtil.PreLoadServer preloadServer);

  @NotNull
  PreLoadUtil.PreLoadServer getPreloadServer();
}
