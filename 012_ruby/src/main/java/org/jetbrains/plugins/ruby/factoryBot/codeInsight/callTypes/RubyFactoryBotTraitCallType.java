/*
 * Recognises `trait` calls, storing the evaluated name and the scope context that
 * RubyFactoryBotCallTypeProvider derives for the call. A trait has no aliases, class or parent.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.util.RubyFactoryBotPsiUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

public final class RubyFactoryBotTraitCallType extends RubyFactoryBotModelCallType {
  RubyFactoryBotTraitCallType() {
    super("trait");
  }

  @NotNull
  @Override
  public RubyFactoryBotCallTypeData getCallData(@NotNull RPossibleCall call) {
    String name = RubyInterpretUtil.evaluateStringOrSymbolElement(RubyFactoryBotPsiUtil.getModelNameElement(call));
    // Unlike a sequence, a trait keeps a real scope context, taken from where the call sits.
    FQN scopeContext = RubyFactoryBotCallTypeProvider.getScopeContextFqn(call);
    return new RubyFactoryBotCallTypeData(name, Collections.emptyList(), null, null, scopeContext);
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall call) {
    // Stricter than the base check: a trait must be in a define block, not just a define-or-modify
    // block.
    return super.isCompatible(call) && RubyFactoryBotCallTypeProvider.isInFactoryBotDefineBlockCall(call);
  }
}
