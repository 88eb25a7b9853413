/*
 * Forwards match, canMatch and getArgumentExpectedTypes unchanged to the expression given at
 * construction; toExpr is inherited and returns this wrapper, not the wrapped expression.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import com.intellij.openapi.util.NlsSafe;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Delegates all matching to another param def.
 */
public class ParamDefDelegate extends ParamDefExpression {
  private final ParamDefExpression myDelegate;

  public ParamDefDelegate(@NotNull ParamDefExpression delegate) {
    myDelegate = delegate;
  }

  @Override
  public boolean canMatch(MatchContext context, boolean strong) {
    return myDelegate.canMatch(context, strong);
  }

  @Override
  public @NotNull Set<@NlsSafe String> getArgumentExpectedTypes() {
    return myDelegate.getArgumentExpectedTypes();
  }

  @Override
  public @Nullable MatchResult match(MatchContext context) {
    return myDelegate.match(context);
  }
}
