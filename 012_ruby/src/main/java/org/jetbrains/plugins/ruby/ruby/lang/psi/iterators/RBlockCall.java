/*
 * A call with an attached block, either a brace block or a do ... end block. getCall gives the
 * call part and getBlock the block; as a documentation symbols holder it carries documented
 * symbols.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.iterators;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RDocumentationSymbolsHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public interface RBlockCall extends RPossibleCall, RDocumentationSymbolsHolder, org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement {

  FQN getFQN();

  boolean isValidNamespace();

  /**
   * RBraceBlockCall narrows this return type to RBraceCodeBlock.
   */
  RCodeBlock getBlock();

  RCall getCall();
}
