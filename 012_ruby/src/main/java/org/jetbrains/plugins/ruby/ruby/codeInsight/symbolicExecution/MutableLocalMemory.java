/*
 * Keeps a symbolic expression per local variable name along one path; copy and join let a memory
 * follow paths that split and meet, and SymbolicExpressionProviderImpl answers local variable
 * reads through readLocalValue.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public interface MutableLocalMemory {

  SymbolicExpression readLocalValue(String text);

  SymbolicExpression tryReadLocalValue(String localVariableName);

  void writeLocalValue(String name, SymbolicExpression value);

  void clearNumberedParameters(LanguageLevel languageLevel);

  MutableLocalMemory copy();

  MutableLocalMemory join(MutableLocalMemory anotherMemory);
}
