/*
 * Finds the lambda that owns a given code block by looking at the block's parent and checking that
 * the block is that lambda's body.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.impl.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;

public class RLambdaNavigator {
  /** The lambda ({@code ->(a) { ... }}) whose body is the block. */
  public static RLambda getByCodeBlock(RCodeBlock codeBlock) {
    // The identity check on getBody stops a block that is some other child of the lambda from
    // matching, and a null block gives null instead of failing.
    return codeBlock != null && codeBlock.getParent() instanceof RLambda lambda && lambda.getBody() == codeBlock ? lambda : null;
  }
}
