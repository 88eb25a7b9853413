package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.openapi.project.Project;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/**
 * Type lookup for symbolic expressions, along with the project the types are resolved in.
 */
public interface SymbolicExpressionTypeHolder {
  Project getProject();

  /** The type known for the expression on this path. */
  RType getTypeForSymbolicExpression(SymbolicExpression expression);
}
