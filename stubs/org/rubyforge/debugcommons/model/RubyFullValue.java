// Stand-in for the debugger protocol client (debug-commons): the full (untruncated) string of a value.
package org.rubyforge.debugcommons.model;

public class RubyFullValue {
  private final String fullValue;

  public RubyFullValue(String fullValue) {
    this.fullValue = fullValue;
  }

  public String getFullValue() {
    return fullValue;
  }
}
