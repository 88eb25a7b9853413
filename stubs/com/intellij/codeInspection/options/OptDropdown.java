// Stand-in for the host platform: a drop-down bound to an option, with its choices.
package com.intellij.codeInspection.options;

import java.util.List;

public record OptDropdown(String bindId, String label, List<Option> options) implements OptControl {
  public record Option(String key, String label) {
  }

  @Override
  public OptDropdown prefix(String prefix) {
    return new OptDropdown(prefix + "." + bindId, label, options);
  }
}
