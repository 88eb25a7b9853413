// Stand-in for the host platform: an extension that gives the rename target of a symbol, or null when it has none.
package com.intellij.refactoring.rename.symbol;

import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.refactoring.rename.api.RenameTarget;

public interface SymbolRenameTargetFactory {
  RenameTarget renameTarget(Project project, Symbol symbol);
}
