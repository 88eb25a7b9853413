package org.jetbrains.plugins.ruby.ruby.sdk;

import org.jetbrains.annotations.NotNull;

/**
 * An SDK could not be set up: what the interpreter told about itself was not enough.
 */
public class RubySdkConfigurationException extends Exception {
  /**
   * Carries a message only; setupSdkPaths just logs it and goes on.
   */
  public RubySdkConfigurationException(@NotNull String message) {
    super(message);
  }
}
