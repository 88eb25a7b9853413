package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.codeInsight.controlflow.Instruction;

import java.util.function.Consumer;

/**
 * The state one path carries through the graph: its local memory plus components looked up by
 * class.
 */
public interface SymbolicExecutionContext {

  SymbolicExecutionContext copy();

  MutableLocalMemory getLocalMemory();

  SymbolicExecutionContext join(SymbolicExecutionContext another);

  /**
   * Runs the context's components on the instruction after the memory step, in the order they were
   * added.
   */
  void fun(Instruction instruction, SymbolicExpressionProvider provider);


  <T extends SymbolicContextComponent> T getComponent(Class<T> aClass);

  /** Hands the context's component of the class to the action; a context without such a component does nothing. */
  default <T extends SymbolicContextComponent> void withComponent(Class<T> aClass, Consumer<? super T> action) {
    T component = getComponent(aClass);
    if (component != null) action.accept(component);
  }
}
