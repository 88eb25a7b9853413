// Stand-in for the host platform: a checkbox bound to a boolean option, with the controls it enables.
package com.intellij.codeInspection.options;

import java.util.List;

public record OptCheckbox(String bindId, String label, List<OptRegularComponent> children) implements OptControl {
  @Override
  public OptCheckbox prefix(String prefix) {
    return new OptCheckbox(prefix + "." + bindId, label, children);
  }
}
