package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;

public class RMathBinExpressionNavigator {
  /** The arithmetic expression the string is an operand of, or null. */
  public static RMathBinExpressionImpl getByRBaseString(RBaseString string) {
    // Either operand matches; the string must be a direct child, so a string inside parentheses
    // gives null.
    return string != null && string.getParent() instanceof RMathBinExpressionImpl expression ? expression : null;
  }
}
