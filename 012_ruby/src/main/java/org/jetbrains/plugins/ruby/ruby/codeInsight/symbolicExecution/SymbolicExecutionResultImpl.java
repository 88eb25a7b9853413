/*
 * Keeps the provider and the map exactly as passed, without copying; the engine passes its live
 * map, so this result sees contexts added after it was built.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.codeInsight.controlflow.Instruction;

import java.util.Map;

public class SymbolicExecutionResultImpl implements SymbolicExecutionResult {
  private final SymbolicExpressionProvider myMethodContext;
  private final Map<Instruction, SymbolicExecutionContext> myInstruction2OutContext;

  public SymbolicExecutionResultImpl(SymbolicExpressionProvider methodContext, Map<Instruction, SymbolicExecutionContext> instruction2OutContext) {
    myMethodContext = methodContext;
    myInstruction2OutContext = instruction2OutContext;
  }

  /** A result of a run that reached no instruction. */
  public static SymbolicExecutionResult empty(SymbolicExpressionProvider methodContext) {
    // Map.of() is immutable, so putting into this result's map throws
    // UnsupportedOperationException.
    return new SymbolicExecutionResultImpl(methodContext, Map.of());
  }

  @Override
  public SymbolicExpressionProvider getMethodContext() {
    return myMethodContext;
  }

  @Override
  public Map<Instruction, SymbolicExecutionContext> getInstruction2OutContext() {
    return myInstruction2OutContext;
  }
}
