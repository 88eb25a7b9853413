package org.jetbrains.plugins.ruby.statistic;

import org.jetbrains.annotations.NotNull;

/**
 * How the Ruby SDK of a run configuration was chosen, for usage statistics.
 */
public enum RubySdkSourceTypeRunConfiguration {
  /**
   * Indicates that the Ruby SDK was selected from the list of SDKs within the current
   * Project or Module.
   */
  PROJECT_OR_MODULE,

  /**
   * Indicates that the Ruby SDK was selected through an alternative source.
   */
  ALTERNATIVE;

  /**
   * A false flag, the default case, maps to PROJECT_OR_MODULE; only an explicit alternative
   * selection yields ALTERNATIVE.
   */
  @NotNull
  public static RubySdkSourceTypeRunConfiguration getSdkSourceType(boolean isAlternativeSdkSourceSelected) {
    return isAlternativeSdkSourceSelected ? ALTERNATIVE : PROJECT_OR_MODULE;
  }
}
