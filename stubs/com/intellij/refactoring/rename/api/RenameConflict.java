// Stand-in for the host platform: a problem renaming a usage would cause.
package com.intellij.refactoring.rename.api;

public interface RenameConflict {
  String description();
}
