package org.jetbrains.plugins.ruby.tasks;

/**
 * A task run configuration that can ask for backtraces ("--trace").
 */
public interface OptionTraceConfigurationParams {
  boolean isOptionTraceEnabled();

  /**
   * Pairs with isOptionTraceEnabled. The externalizer stores the value as "true" or "false".
   */
  void setOptionTrace(boolean optionTrace);
}
