package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.codeInsight.controlflow.Instruction;

import java.util.Map;

/**
 * What a symbolic execution run left: the provider its expressions came from and the context after each instruction
 * it reached.
 */
public interface SymbolicExecutionResult {
  SymbolicExpressionProvider getMethodContext();

  /**
   * Maps each reached instruction to the context it left; an unreached instruction has no key.
   */
  Map<Instruction, SymbolicExecutionContext> getInstruction2OutContext();
}
