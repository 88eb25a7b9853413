// Stand-in for the host platform: an extension, keyed by symbol class, that gives the search target of a symbol or null.
package com.intellij.find.usages.symbol;

import com.intellij.find.usages.api.SearchTarget;
import com.intellij.openapi.project.Project;

public interface SymbolSearchTargetFactory<T> {
  SearchTarget searchTarget(Project project, T symbol);
}
