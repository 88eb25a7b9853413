package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;


public interface SymbolicExecutionContext {

  SymbolicExecutionContext copy();

  MutableLocalMemory getLocalMemory();

  SymbolicExecutionContext join(SymbolicExecutionContext another);


  <T extends SymbolicContextComponent> T getComponent(Class<T> aClass);
}
