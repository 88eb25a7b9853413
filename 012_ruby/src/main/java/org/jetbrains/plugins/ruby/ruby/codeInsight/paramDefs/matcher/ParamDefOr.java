/*
 * Tries each alternative expression on its own copy of the match context. The first successful
 * result is kept, and the alternatives of every later success are merged into it. canMatch and the
 * expected types are unions over all alternatives.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import com.intellij.openapi.util.NlsSafe;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Represents alternative ways to use method.
 */
public class ParamDefOr extends ParamDefExpression {
  private final List<ParamDefExpression> myAlternatives;

  public ParamDefOr(final ParamDefExpression... alternatives) {
    // List.of makes an unmodifiable list and throws on a null alternative.
    myAlternatives = List.of(alternatives);
  }

  @Override
  public MatchResult match(final MatchContext context) {
    MatchResult result = null;
    for (ParamDefExpression alt : myAlternatives) {
      // match advances and pushes context state, so each alternative needs a fresh copy starting
      // from the same position.
      final MatchContext copy = context.copy();

      if (alt.canMatch(copy, false)) {
        MatchResult altResult = alt.match(copy);
        if (altResult != null) {
          if (result == null) {
            result = altResult;
          }
          else {
            // The first result object is mutated and returned; the method gives null when no
            // alternative matched.
            result.addAlternatives(altResult.getAlternatives());
          }
        }
      }
    }
    return result;
  }

  @Override
  public boolean canMatch(final MatchContext context, final boolean strong) {
    for (ParamDefExpression alternative : myAlternatives) {
      if (alternative.canMatch(context, strong)) return true;
    }
    return false;
  }

  @NotNull
  @Override
  public Set<@NlsSafe String> getArgumentExpectedTypes() {
    // Types shared by several alternatives collapse into one entry.
    final Set<String> expectedTypes = new HashSet<>(3);

    for (ParamDefExpression alternative : myAlternatives) {
      expectedTypes.addAll(alternative.getArgumentExpectedTypes());
    }

    return expectedTypes;
  }
}
