package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/** A keyword value; {@code super} is a call of the overridden method. */
public interface RPseudoConstant extends RExpression, RPossibleCall {
  /** The keyword the pseudo constant is: {@code self}, {@code super}, {@code nil}, {@code __FILE__}, ... */
  default String getCommand() {
    // The keyword is the element's own source text, spelled exactly as written.
    return getText();
  }
}
