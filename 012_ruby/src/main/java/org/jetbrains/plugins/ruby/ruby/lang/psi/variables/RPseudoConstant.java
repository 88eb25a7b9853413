package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RPseudoConstant extends RExpression {
  /** The keyword the pseudo constant is: {@code self}, {@code super}, {@code nil}, {@code __FILE__}, ... */
  default String getCommand() {
    return getText();
  }
}
