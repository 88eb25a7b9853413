package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

/**
 * Runs a symbolic execution instance over an instruction graph.
 */
public interface SymbolicExecutionEngine {
  /**
   * Walks the graph once; getResult may be read during or after the walk.
   */
  void performSymbolicExecution();

  /** The run's result; it fills in as the run goes. */
  SymbolicExecutionResult getResult();
}
