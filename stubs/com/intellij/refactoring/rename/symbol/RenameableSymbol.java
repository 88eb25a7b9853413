// Stand-in for the host platform: a symbol renamed through a rename target.
package com.intellij.refactoring.rename.symbol;

import com.intellij.refactoring.rename.api.RenameTarget;

public interface RenameableSymbol {
  RenameTarget getRenameTarget();
}
