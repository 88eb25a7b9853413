package org.jetbrains.plugins.ruby.ruby.lang.formatter.processors;

import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Block;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;

final class RubySpacingUtil {
  private RubySpacingUtil() {
  }

  /** The AST node the block was made for, or null for a block that stands for no node. */
  @Nullable
  static ASTNode extractNode(@Nullable Block block) {
    return block instanceof ASTBlock ? ((ASTBlock)block).getNode() : null;
  }

  /**
   * Whether the block is, or lies in, a {@code private}/{@code protected}/{@code public} call; {@code withoutArguments}
   * tells which: the bare call that sets the visibility of what follows, or the call with arguments.
   */
  static boolean isVisibilityCall(Block block, boolean withoutArguments) {
    ASTNode node = extractNode(block);
    // The false argument lets the node's own element count when it is itself the call, so a block
    // inside a call's arguments matches as well as the call.
    RCall call = node == null ? null : PsiTreeUtil.getParentOfType(node.getPsi(), RCall.class, false);
    // With withoutArguments true only a bare "private" matches; with false, "private :foo" or
    // "private def foo" matches.
    return call != null && RubyCallTypes.VISIBILITY_MODIFIER_CALLS.contains(call.getCallType()) &&
           call.getArguments().isEmpty() == withoutArguments;
  }
}
