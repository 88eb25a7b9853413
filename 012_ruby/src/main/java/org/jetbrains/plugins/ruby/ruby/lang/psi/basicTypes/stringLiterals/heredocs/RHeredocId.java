package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * The opening marker of a heredoc. getHeredocValue leads to its body.
 */
public interface RHeredocId extends RExpression {
  /** The name the heredoc ends with, without its prefix and quotes. */
  String getId();

  /** What stands between {@code <<} and the name ({@code ~}, {@code -} or nothing), with the {@code <<}. */
  String getIdPrefix();

  RHeredocValue getHeredocValue();
}
