/*
 * Matches a literal array argument by finding the element that contains the target and matching it
 * against the element pattern. When that pattern is a sequence of more than one item, the
 * element's index picks the sequence item to use, and an index past the sequence gives an
 * out-of-bounds result.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ArrayArgumentOutOfBounds;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;

/**
 * Match literal array as a compound valid argument expression.
 */
public class ParamDefArray extends ParamDefExpression {
  private static final Set<@NlsSafe String> EXPECTED_TYPES = Set.of("array");
  private final ParamDefExpression myElement;

  public ParamDefArray(ParamDefExpression element) {
    myElement = element;
  }

  @Override
  public MatchResult match(MatchContext context) {
    // Nothing matches unless the current argument contains the target and is a non-empty array;
    // elements not containing the target are skipped.
    if (context.atTarget()) {
      PsiElement cur = context.current();
      if (!(cur instanceof RArray)) return null;

      List<RPsiElement> elements = ((RArray) cur).getElements();
      if (elements.isEmpty()) return null;

      for (int i = 0, size = elements.size(); i < size; i++) {
        RPsiElement item = elements.get(i);
        if (!PsiTreeUtil.isAncestor(item, context.getTarget(), false)) continue;

        context.push(item);
        if (myElement instanceof ParamDefSeq) {
          ParamDefSeq sequence = (ParamDefSeq) myElement;
          int len = sequence.size();
          // The array may hold more elements than the sequence pattern describes
          if (len > 1) {
             // E.g. a two-item sequence with the target in the array's third element (i = 2) gives
             // ArrayArgumentOutOfBounds(2).
             if (i >= len) {
               return new MatchResult(new ArrayArgumentOutOfBounds(len), context.paramContext());
            }
            return sequence.get(i).match(context);
          }
        }
        // A one-item sequence or any other pattern is matched whole against the pushed element.
        return myElement.match(context);
      }
    }
    return null;
  }

  @Override
  public boolean canMatch(MatchContext context, boolean strong) {
    return context.current() instanceof RArray;
  }

  @Override
  public @NotNull Set<@NlsSafe String> getArgumentExpectedTypes() {
    return EXPECTED_TYPES;
  }
}
