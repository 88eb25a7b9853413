// Stand-in for the host platform: a number field bound to an int option, with its bounds.
package com.intellij.codeInspection.options;

public record OptNumber(String bindId, String label, int minValue, int maxValue) implements OptControl {
  @Override
  public OptNumber prefix(String prefix) {
    return new OptNumber(prefix + "." + bindId, label, minValue, maxValue);
  }
}
