package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An element with its own control flow: a file, class, module, method or block.
 */
public interface ControlFlowHolder extends RPsiElement {
  /**
   * The flow of this holder's own body.
   */
  RControlFlow getControlFlow();
}
