package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;

/**
 * A method call with arguments, such as {@code foo(1, 2)} or {@code obj.bar 3}.
 */
public interface RCall extends RPossibleCall, org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement {
  /**
   * The argument list as one element; RPossibleCall gives the arguments one by one.
   */
  RListOfExpressions getCallArguments();
}
