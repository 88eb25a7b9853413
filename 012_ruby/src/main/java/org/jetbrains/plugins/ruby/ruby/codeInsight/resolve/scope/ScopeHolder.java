package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An element that opens a scope for local variables: a file, class, module, method or block.
 */
public interface ScopeHolder extends RPsiElement, ControlFlowHolder {
  /**
   * The scope of the variables this holder declares.
   */
  Scope getScope();
}
