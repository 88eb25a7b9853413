package org.jetbrains.plugins.ruby.ruby.lang.psi.iterators;

import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RLambdaCall;

/**
 * The body of a block given to a call or a lambda. It holds its own scope and control flow.
 */
public interface RCodeBlock extends RPsiElement, ScopeHolder, ControlFlowHolder {
  RCompoundStatement getCompoundStatement();

  RBlockArgumentList getBlockArguments();

  /** The call the block is attached to ({@code foo { ... }}), or null. */
  RBlockCall getBlockCall();

  /** The lambda call whose body the block is ({@code ->(x) { ... }}), or null. */
  RLambdaCall getLambdaCall();

  /** The block's element type: a do ... end block's or a brace block's. */
  default com.intellij.psi.tree.IElementType getIElementType() {
    // Any block that is not a do block gets the brace type, including implementations added later.
    return this instanceof RDoCodeBlock ? org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes.DO_CODE_BLOCK
                                        : org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes.BRACE_CODE_BLOCK;
  }

  /** The body with its rescue, else and ensure clauses, when the block has them. */
  default RBodyStatement getBodyStatement() {
    // Only direct children are searched. Null when the block has no rescue, else or ensure clause.
    return PsiTreeUtil.getChildOfType(this, RBodyStatement.class);
  }
}
