// Stand-in for the host platform: a pane component bound to one option by its id.
package com.intellij.codeInspection.options;

public interface OptControl extends OptRegularComponent {
  String bindId();

  /** The same control bound to the option "prefix.bindId". */
  OptControl prefix(String prefix);
}
