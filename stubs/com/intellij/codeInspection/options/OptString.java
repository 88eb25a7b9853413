// Stand-in for the host platform: a text field bound to a string option, checked by a validator.
package com.intellij.codeInspection.options;

public record OptString(String bindId, String label, StringValidator validator, int width) implements OptControl {
  @Override
  public OptString prefix(String prefix) {
    return new OptString(prefix + "." + bindId, label, validator, width);
  }
}
