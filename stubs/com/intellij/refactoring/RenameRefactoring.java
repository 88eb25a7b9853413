// Stand-in for the host platform: a rename of an element and its usages.
package com.intellij.refactoring;

public interface RenameRefactoring {
  void run();
}
