/*
 * Records a block-local variable declaration with its code block, which getScope returns. It is a
 * plain write, not a parameter or typed access, so RubyUsagesVisitor.accept calls no visit method
 * for it.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.AccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19.BlockCallLocalVariableAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public class BlockCallLocalVariableAccessImpl extends AccessImpl implements BlockCallLocalVariableAccess {
  @NotNull private final RCodeBlock myCodeBlock;

  public BlockCallLocalVariableAccessImpl(@NotNull RPsiElement usage, @NotNull RCodeBlock codeBlock) {
    super(usage);
    myCodeBlock = codeBlock;
  }

  @NotNull
  public RCodeBlock getScope() {
    return myCodeBlock;
  }
}
