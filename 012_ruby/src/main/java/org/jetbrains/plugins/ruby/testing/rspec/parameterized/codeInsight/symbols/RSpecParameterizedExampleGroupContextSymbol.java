/*
 * Resolves names inside a parameterized RSpec example group by giving the symbol processor three
 * sources in order. The first is the symbol-defining calls directly in the covering parameterized
 * group. The second is the nearest parameterized call before the invocation point in the covering
 * example groups. The last is the wrapped example-group context symbol. The first source that
 * makes the processor stop ends the walk, so earlier sources are seen before later ones. The base
 * symbol is built with empty lists, so children come only from these steps.
 */
package org.jetbrains.plugins.ruby.testing.rspec.parameterized.codeInsight.symbols;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RSpecSymbolDefiningCallType;
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.symbols.RSpecContextSymbol;
import org.jetbrains.plugins.ruby.testing.rspec.parameterized.codeInsight.RSpecParameterizedCallType;
import org.jetbrains.plugins.ruby.testing.rspec.parameterized.codeInsight.RSpecParameterizedUtil;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public class RSpecParameterizedExampleGroupContextSymbol extends RSpecContextSymbol {
  /**
   * The wrapped context symbol, whose children are processed last, after both parameterized
   * sources.
   */
  private final RSpecContextSymbol myExampleGroupContextSymbol;

  public RSpecParameterizedExampleGroupContextSymbol(@NotNull RContainer originalContainer,
                                                     @Nullable RContainer container,
                                                     @NotNull RSpecContextSymbol exampleGroupContextSymbol) {
    super(originalContainer, container, Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
    myExampleGroupContextSymbol = exampleGroupContextSymbol;
  }

  @Override
  public boolean processChildren(@NotNull SymbolPsiProcessor processor, @Nullable PsiElement invocationPoint) {
    // Both parameterized sources need a position, so with a null invocation point only the wrapped
    // symbol is consulted.
    if (invocationPoint != null && !processRSpecSymbolDefiningCallType(processor, invocationPoint)) return false;
    if (invocationPoint != null && !processNearestParameterizedCall(processor, invocationPoint)) return false;
    if (!myExampleGroupContextSymbol.processChildren(processor, invocationPoint)) return false;

    return true;
  }

  private boolean processNearestParameterizedCall(@NotNull SymbolPsiProcessor processor, @NotNull PsiElement invocationPoint) {
    RBlockCall exampleGroup = RSpecUtil.getCoveringExampleGroupScope(invocationPoint);

    // Walks outward from the innermost example group. The comparator orders by descending text
    // offset, so `min` picks the largest offset before the invocation point: offsets 10 and 40
    // give 40. A block call is then unwrapped to its inner call.
    for (; exampleGroup != null; exampleGroup = RSpecUtil.getCoveringExampleGroupScope(exampleGroup)) {
      // the last parameterized call placed before the invocation point
      RPossibleCall nearestParameterizedCall = exampleGroup.getBlock().getCompoundStatement().getStatements().stream()
        .mapMulti(StreamUtil.select(RPossibleCall.class))
        .filter(call -> RubyPsiUtil.isCallOfType(call, (Predicate<RubyCallType<?>>)RSpecParameterizedCallType.class::isInstance))
        .filter(e -> RubyPsiUtilCore.isBefore(e, invocationPoint))
        .min((e1, e2) -> e2.getTextOffset() - e1.getTextOffset())
        .map(e -> e instanceof RBlockCall blockCall ? blockCall.getCall() : e)
        .orElse(null);

      // The first group with such a call decides the result, and the loop ends whatever the
      // processor returns. A group without one yields null, which matches neither branch, so the
      // walk moves to the next outer group.
      if (nearestParameterizedCall instanceof RIdentifier) {
        return nearestParameterizedCall.getCallType()
          .processRIdentifier(processor, this, (RIdentifier)nearestParameterizedCall, invocationPoint);
      }
      else if (nearestParameterizedCall instanceof RCall) {
        return nearestParameterizedCall.getCallType().process(processor, this, (RCall)nearestParameterizedCall, invocationPoint);
      }
    }

    // Reached only when no covering group has a parameterized call before the invocation point, so
    // processing continues.
    return true;
  }

  private boolean processRSpecSymbolDefiningCallType(@NotNull SymbolPsiProcessor processor, @NotNull PsiElement invocationPoint) {
    // Without a covering parameterized group there is nothing to add here, so processing
    // continues.
    RBlockCall parameterizedBlockCall = RSpecParameterizedUtil.getSimpleCoveringParameterizedGroupScope(invocationPoint);
    if (parameterizedBlockCall == null) {
      return true;
    }

    // Statements are read in reverse source order, so the last symbol-defining call in the group
    // is offered to the processor first.
    List<RPossibleCall> calls = StreamEx.ofReversed(parameterizedBlockCall.getBlock().getCompoundStatement().getStatements())
      .select(RPossibleCall.class)
      .filter(it -> it.getCallType() instanceof RSpecSymbolDefiningCallType)
      .toList();

    for (RPossibleCall call : calls) {
      // A call with a block is processed through its inner call, either a full call or a bare
      // identifier. The call type is still taken from the outer statement.
      RPossibleCall realCall = call instanceof RBlockCall ? ((RBlockCall) call).getCall() : call;
      // A false from the processor means it wants to stop, so it is passed straight up without
      // looking at the remaining calls.
      if (realCall instanceof RCall && !call.getCallType().process(processor, this, (RCall) realCall, invocationPoint)){
        return false;
      }
      if (realCall instanceof RIdentifier && !call.getCallType().processRIdentifier(processor, this, (RIdentifier) realCall, invocationPoint)){
        return false;
      }
    }

    return true;
  }
}
