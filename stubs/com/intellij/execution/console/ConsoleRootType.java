// Stand-in for the host platform: the scratch root kind that holds console history files.
package com.intellij.execution.console;

import com.intellij.ide.scratch.RootType;

public abstract class ConsoleRootType extends RootType {
  protected ConsoleRootType(String id, String displayName) {
    super(id, displayName);
  }
}
