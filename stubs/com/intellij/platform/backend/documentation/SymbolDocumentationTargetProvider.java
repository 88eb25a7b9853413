// Stand-in for the host platform: gives the documentation targets of a symbol (an extension).
package com.intellij.platform.backend.documentation;

import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;

import java.util.List;

public interface SymbolDocumentationTargetProvider {
  List<? extends DocumentationTarget> documentationTargets(Project project, Symbol symbol);
}
