package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefExpression;

/** Something that can be read as a parameter definition expression (a matcher tree over call arguments). */
public interface ParamDefExpressionConvertable {
  /**
   * Never null; an element with nothing to match still returns an expression.
   */
  @NotNull
  ParamDefExpression toExpr();
}
