// Stand-in for the host platform: gives the type symbols of a symbol, for navigating to its type.
package com.intellij.codeInsight.navigation;

import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;

import java.util.List;

public interface SymbolTypeProvider {
  List<? extends Symbol> getSymbolTypes(Project project, Symbol symbol);
}
