package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.openapi.project.Project;

public interface SymbolicExpressionTypeHolder {
  Project getProject();
}
