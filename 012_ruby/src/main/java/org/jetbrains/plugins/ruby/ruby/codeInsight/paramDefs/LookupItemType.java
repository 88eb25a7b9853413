package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

/**
 * How a completed parameter value is written: as a string ({@code 'id'}), a symbol ({@code :id}) or as it is.
 */
public enum LookupItemType {
  /**
   * None leaves the value unquoted and with no colon.
   */
  String, Symbol, None
}
