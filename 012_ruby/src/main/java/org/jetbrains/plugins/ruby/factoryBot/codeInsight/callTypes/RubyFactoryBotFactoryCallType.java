/*
 * Call type for factory calls. It evaluates the model name and the aliases, class and parent
 * options from the call's arguments, takes the scope from the provider and packs everything into
 * one call data object.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes;

import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.util.RubyFactoryBotPsiUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

public final class RubyFactoryBotFactoryCallType extends RubyFactoryBotModelCallType {

  private static final String OPTION_ALIASES = "aliases";
  private static final String OPTION_CLASS = "class";
  private static final String OPTION_PARENT = "parent";

  RubyFactoryBotFactoryCallType() {
    // "factory" is the command name this call type matches.
    super("factory");
  }

  @Override
  @NotNull
  public RubyFactoryBotCallTypeData getCallData(@NotNull RPossibleCall call) {
    String name = RubyInterpretUtil.evaluateStringOrSymbolElement(RubyFactoryBotPsiUtil.getModelNameElement(call));
    // When the aliases option is missing, notNullize turns it into an empty list, because the data
    // object needs a non-null list.
    List<String> aliases = ContainerUtil.notNullize(RubyInterpretUtil.evaluateOptionValues(call, OPTION_ALIASES));
    // The class and parent stay null when their options are absent or can't be evaluated.
    String className = RubyInterpretUtil.evaluateOptionValue(call, OPTION_CLASS);
    String parent = RubyInterpretUtil.evaluateOptionValue(call, OPTION_PARENT);
    FQN scopeContext = RubyFactoryBotCallTypeProvider.getScopeContextFqn(call);

    return new RubyFactoryBotCallTypeData(name, aliases, className, parent, scopeContext);
  }
}
