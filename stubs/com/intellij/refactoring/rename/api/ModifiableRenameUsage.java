// Stand-in for the host platform: a rename usage that knows how to update its file.
package com.intellij.refactoring.rename.api;

import java.util.function.UnaryOperator;

public interface ModifiableRenameUsage extends RenameUsage {
  FileUpdater getFileUpdater();

  /** Turns the new name into the text written at the usage. */
  interface FileUpdater {
    String newText(String newName);
  }

  static FileUpdater fileRangeUpdater(UnaryOperator<String> usageTextByName) {
    return usageTextByName::apply;
  }
}
