package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

/**
 * Finds the block call ({@code call do ... end} or {@code call { ... }}) an element belongs to.
 */
public final class RBlockCallNavigator {
  private RBlockCallNavigator() {
  }

  /** The block call whose call part is the element. */
  public static RBlockCall getByCall(PsiElement call) {
    // Compared by identity: the element must be the call part itself, so an argument of the call
    // gives null.
    return call != null && call.getParent() instanceof RBlockCall blockCall && blockCall.getCall() == call ? blockCall : null;
  }

  /** The block call whose block is the element. */
  public static RBlockCall getByBlock(PsiElement block) {
    // Compared by identity: only the block itself matches, not a statement inside it.
    return block != null && block.getParent() instanceof RBlockCall blockCall && blockCall.getBlock() == block ? blockCall : null;
  }

  /** The block call whose block's parameter list the element is. */
  public static RBlockCall getByBlockParameters(PsiElement parameters) {
    // Goes up two levels, from parameters to block to block call; null when the block has no block
    // call.
    return parameters != null && parameters.getParent() instanceof RCodeBlock block && block.getBlockArguments() == parameters
           ? block.getBlockCall() : null;
  }
}
