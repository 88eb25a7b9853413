// Stand-in for the host platform: ready-made ways a rename usage updates its file.
package com.intellij.refactoring.rename.api;

import java.util.function.UnaryOperator;

public final class RenameUsageFileUpdaters {
  private RenameUsageFileUpdaters() {
  }

  public static ModifiableRenameUsage.FileUpdater fileRangeUpdater(UnaryOperator<String> usageTextByName) {
    return usageTextByName::apply;
  }
}
