/*
 * Recognises `sequence` calls, storing the evaluated name and any `aliases:` option values, with
 * no class, parent or scope context. It accepts only calls that pass the base checks, sit in a
 * define block and are not nested inside a block whose call type is RubyFactoryBotFactoryCallType.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes;

import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.util.RubyFactoryBotPsiUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

public final class RubyFactoryBotSequenceCallType extends RubyFactoryBotModelCallType {
  private static final String OPTION_ALIASES = "aliases";

  RubyFactoryBotSequenceCallType() {
    super("sequence");
  }

  @NotNull
  @Override
  public RubyFactoryBotCallTypeData getCallData(@NotNull RPossibleCall call) {
    // The name element may not evaluate to a string or symbol; a null name makes
    // getStructureViewElement fall back to the raw call.
    String name = RubyInterpretUtil.evaluateStringOrSymbolElement(RubyFactoryBotPsiUtil.getModelNameElement(call));
    // A missing `aliases` option becomes an empty list, so getAliasesOption never sees null from
    // here.
    List<String> aliases = ContainerUtil.notNullize(RubyInterpretUtil.evaluateOptionValues(call, OPTION_ALIASES));
    // FQN.INVALID marks that a sequence has no scope context of its own.
    return new RubyFactoryBotCallTypeData(name, aliases, null, null, FQN.INVALID);
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall call) {
    if (!super.isCompatible(call) || !RubyFactoryBotCallTypeProvider.isInFactoryBotDefineBlockCall(call)) {
      return false;
    }
    // A sequence written inside a factory's block is rejected here, even though it passes the
    // define-block check.
    return !RubyPsiUtil.isInBlockCall(call, blockCall -> blockCall.getCallType() instanceof RubyFactoryBotFactoryCallType);
  }
}
