// Stand-in for the host platform: a usage that a rename updates.
package com.intellij.refactoring.rename.api;

import com.intellij.model.Pointer;

import java.util.List;

public interface RenameUsage {
  Pointer<? extends RenameUsage> createPointer();

  boolean getDeclaration();

  default List<RenameConflict> conflicts(String newName) {
    return List.of();
  }
}
