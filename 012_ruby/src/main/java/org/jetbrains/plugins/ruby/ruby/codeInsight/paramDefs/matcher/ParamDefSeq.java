package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import com.intellij.openapi.util.NlsSafe;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Matches consecutive arguments in order: each item takes one argument, a repeat takes the
 * arguments it can take; the item standing at the target gives the result.
 */
public class ParamDefSeq extends ParamDefExpression {
  private final List<ParamDefExpression> myItems;

  public ParamDefSeq(ParamDefExpression... items) {
    // List.of copies the items and throws on a null item.
    myItems = List.of(items);
  }

  public int size() {
    return myItems.size();
  }

  public ParamDefExpression get(int index) {
    return myItems.get(index);
  }

  @Override
  public @Nullable MatchResult match(MatchContext context) {
    // Stops once the arguments run out before the target; that gives null.
    for (int i = 0; i < myItems.size() && context.current() != null; i++) {
      ParamDefExpression item = myItems.get(i);
      if (item instanceof ParamDefRepeat repeat) {
        // The repeat is tried on a copy, so a failed try leaves the context in place for skip.
        MatchResult result = repeat.match(context.copy());
        if (result != null) {
          // When the repeat allows the next item as an alternative, that item is also matched at
          // the target and its alternatives are added.
          if (result.isNextSiblingAlternative() && i + 1 < myItems.size()) {
            MatchContext atTarget = context.copy();
            while (!atTarget.atTarget() && atTarget.advance()) ;
            MatchResult next = myItems.get(i + 1).match(atTarget);
            if (next != null) result.addAlternatives(next.getAlternatives());
          }
          return result;
        }
        // the repeat did not reach the target: it takes the arguments before it that it can take
        repeat.skip(context);
      }
      else if (context.atTarget()) {
        // The item at the target gives the result; the items after it are never looked at.
        return item.match(context);
      }
      else if (!context.advance()) {
        // The arguments ended before the target: no match.
        return null;
      }
    }
    return null;
  }

  @Override
  public boolean canMatch(MatchContext context, boolean strong) {
    // Only the first item is checked; an empty sequence can always match.
    return myItems.isEmpty() || myItems.get(0).canMatch(context, strong);
  }

  @Override
  public @NotNull Set<@NlsSafe String> getArgumentExpectedTypes() {
    // The expected types come from the first item only.
    return myItems.isEmpty() ? Collections.emptySet() : myItems.get(0).getArgumentExpectedTypes();
  }
}
