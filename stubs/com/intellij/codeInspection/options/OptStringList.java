// Stand-in for the host platform: an editable list bound to a list-of-strings option.
package com.intellij.codeInspection.options;

public record OptStringList(String bindId, String label) implements OptControl {
  @Override
  public OptStringList prefix(String prefix) {
    return new OptStringList(prefix + "." + bindId, label);
  }
}
