/*
 * Tries a wrapped parameter-definition expression at successive call arguments, between a minimum
 * and maximum count of attempts. match retries the inner expression and advances the shared
 * context one argument after each failure, while skip moves the context past arguments the repeat
 * would take.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;

public class ParamDefRepeat extends ParamDefExpression {
  
  private final @NotNull ParamDefExpression myExpr;
  private final int myMinCount;
  private final int myMaxCount;
  private final boolean myOnlySimple;

  public ParamDefRepeat(ParamDefExpression expr, int min, int max, boolean onlySimple) {
    myExpr = expr;
    myMinCount = min;
    myMaxCount = max;
    myOnlySimple = onlySimple;
  }

  @Override
  public boolean canMatch(MatchContext context, boolean deep) {
    // The deep flag is ignored, so the inner expression is always checked shallowly.
    return myExpr.canMatch(context, false);
  }

  @Override
  public @NotNull Set<@NlsSafe String> getArgumentExpectedTypes() {
    return myExpr.getArgumentExpectedTypes();
  }

  @Override
  public @Nullable MatchResult match(MatchContext context) {
    int iter = 0;
    while (true) {
      iter++;
      MatchResult result = myExpr.match(context);
      if (result != null) {
        // With min 1, a success on the first attempt (iter 1) stays required, while a success on
        // the second (iter 2) is marked optional.
        if (iter > myMinCount) {
          // repeating is optional
          result.nextSiblingIsAlternative();
        }
        return result;
      }
      // With max 3, three failed attempts return null; a max of zero or below never equals iter,
      // which starts at 1, so attempts are unbounded.
      if (iter == myMaxCount) {
        return null;
      }
      PsiElement current = context.current();
      if (current != null) {
        RPsiElement next = context.peekNext();
        // only simple arguments may repeat, so stop before hash arguments
        if (myOnlySimple) {
          if (next instanceof RAssoc || next instanceof RAssocList) {
            return null;
          }
        }
      }

      if (!context.advance()) {
        return null;
      }
    }
  }

  public boolean isOptional() {
    return myMinCount == 0;
  }

  /**
   * Moves the context past the arguments this repeat takes when the target is not among them.
   */
  void skip(MatchContext context) {
    // A max of zero or below means no limit; the loop stops at the target, at the end, or at an
    // argument the repeat cannot take.
    for (int n = 0; (myMaxCount <= 0 || n < myMaxCount) && context.current() != null && !context.atTarget()
                    && canMatch(context, false)
                    && !(myOnlySimple && (context.current() instanceof RAssoc || context.current() instanceof RAssocList)); n++) {
      context.advance();
    }
  }
}
