package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import com.intellij.openapi.util.NlsSafe;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionConvertable;

/**
 * A node in the parameter-definition pattern tree, matched against call arguments through a
 * MatchContext.
 */
public abstract class ParamDefExpression implements ParamDefExpressionConvertable {
  /**
   * Matches given param def to the call argument from context.
   *
   * @return Successful match context. Fails (null) if not matched.
   */
  abstract public @Nullable MatchResult match(MatchContext context);

  /**
   * @param strong Whether a strong match is required
   * @return "true" if the definition can consume the arguments context, "false" otherwise
   */
  public boolean canMatch(MatchContext context, boolean strong) {
    // By default a definition can take any argument, strong or not.
    return true;
  }

  public @NotNull Set<@NlsSafe String> getArgumentExpectedTypes() {
    // An empty set means no type is named in warnings; UnmatchedParamdef asserts that the set is
    // non-empty.
    return Collections.emptySet();
  }

  @Override
  public @NotNull ParamDefExpression toExpr() {
    return this;
  }
}
