package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.codeInsight.controlflow.Instruction;

public interface SymbolicExecutionContext {

  SymbolicExecutionContext copy();

  MutableLocalMemory getLocalMemory();

  SymbolicExecutionContext join(SymbolicExecutionContext another);

  void fun(Instruction instruction, SymbolicExpressionProvider provider);


  <T extends SymbolicContextComponent> T getComponent(Class<T> aClass);
}
