/*
 * Sets out what an analysis over contexts of type C must supply: a starting context, a copy, a
 * join of two contexts and a per-instruction update. The provider is fixed at construction and
 * reached through the field or getMethodContext.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance;

import com.intellij.codeInsight.controlflow.Instruction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;

/**
 * The transfer function the symbolic execution engine runs per instruction, over contexts of type C made with one
 * symbolic expression provider.
 */
public abstract class SymbolicProviderInstance<C> {
  protected final @NotNull SymbolicExpressionProvider mySymbolicExpressionProvider;

  protected SymbolicProviderInstance(@NotNull SymbolicExpressionProvider symbolicExpressionProvider) {
    mySymbolicExpressionProvider = symbolicExpressionProvider;
  }

  public @NotNull SymbolicExpressionProvider getMethodContext() {
    return mySymbolicExpressionProvider;
  }

  public abstract @NotNull C join(@NotNull C lhs, @NotNull C rhs, @NotNull SymbolicExpressionProvider methodContext);

  /**
   * It returns nothing, so its only effect on the context is a change to the given object; copy
   * gives a separate context to change.
   */
  public abstract void fun(C context, SymbolicExpressionProvider methodContext, Instruction instruction);

  public abstract @NotNull C copy(@NotNull C context);

  public abstract @NotNull C initialContext();
}
