package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * A string-like literal: a string, symbol list, word list, regular expression or heredoc.
 */
public interface RBaseString extends RExpression {
  String getContent();

  List<RExpressionSubstitution> getExpressionSubstitutions();
}
