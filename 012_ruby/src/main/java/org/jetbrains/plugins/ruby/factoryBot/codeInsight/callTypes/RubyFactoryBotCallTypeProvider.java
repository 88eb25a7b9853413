/*
 * Registers the factory_bot call types with the Ruby call type registry and provides helpers that
 * test whether an element lies inside a define or modify block. Define and modify are both
 * RubyFactoryBotQualifiedCallType, built with different FQN pairs. Factory, sequence and trait
 * each get one shared instance. getScopeContextFqn finds the nearest enclosing define or modify
 * block and derives from it the scope that factory call data stores.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.symbols.fqn.RubyFactoryBotFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;

/**
 * @see RubyFactoryBotQualifiedCallType
 * @see RubyFactoryBotModelCallType
 */
public final class RubyFactoryBotCallTypeProvider implements RubyCallTypeProvider {

  /**
   * Static instances, so every registration and every instanceof check below sees the same call
   * type objects.
   */
  private static final RubyCallType<?> FACTORY_BOT_DEFINE_CALL = new RubyFactoryBotQualifiedCallType(
    RubyFactoryBotFqns.FACTORY_BOT_DEFINE,
    RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_DEFAULT_DSL
  );
  private static final RubyCallType<?> FACTORY_BOT_MODIFY_CALL = new RubyFactoryBotQualifiedCallType(
    RubyFactoryBotFqns.FACTORY_BOT_MODIFY,
    RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_DEFAULT_MODIFY_DSL
  );
  private static final RubyCallType<?> FACTORY_BOT_FACTORY_CALL = new RubyFactoryBotFactoryCallType();
  private static final RubyCallType<?> FACTORY_BOT_SEQUENCE_CALL = new RubyFactoryBotSequenceCallType();
  private static final RubyCallType<?> FACTORY_BOT_TRAIT_CALL = new RubyFactoryBotTraitCallType();

  @Override
  public void registerCallTypes(@NotNull RubyCallTypeRegistry registry) {
    registry.registerCallType(FACTORY_BOT_DEFINE_CALL);
    registry.registerCallType(FACTORY_BOT_MODIFY_CALL);
    registry.registerCallType(FACTORY_BOT_FACTORY_CALL);
    registry.registerCallType(FACTORY_BOT_SEQUENCE_CALL);
    registry.registerCallType(FACTORY_BOT_TRAIT_CALL);
  }

  /**
   * @param element an element to check
   * @return true if element is in a factory_bot define block call, otherwise false
   */
  public static boolean isInFactoryBotDefineBlockCall(@NotNull PsiElement element) {
    return RubyPsiUtil.isInBlockCall(
      element,
      call -> {
        RubyCallType<?> callType = call.getCallType();
        // Define and modify share one class, so define is told apart only by its command name
        // matching the short name of FACTORY_BOT_DEFINE.
        return callType instanceof RubyFactoryBotQualifiedCallType &&
               callType.getCommandName().equals(RubyFactoryBotFqns.FACTORY_BOT_DEFINE.getShortName());
      }
    );
  }

  public static boolean isInFactoryBotDefineOrModifyBlockCall(@NotNull PsiElement element) {
    // No command-name check here, so blocks of both define and modify count.
    return RubyPsiUtil.isInBlockCall(element, call -> call.getCallType() instanceof RubyFactoryBotQualifiedCallType);
  }

  @NotNull
  static FQN getScopeContextFqn(@NotNull RPossibleCall call) {
    // Finds the nearest enclosing block call of the qualified type. The cast below relies on that
    // predicate having matched.
    RBlockCall blockCall = RubyPsiUtil.getParentBlockCall(call, c -> c.getCallType() instanceof RubyFactoryBotQualifiedCallType);
    if (blockCall != null) {
      FQN prefix = ((RubyFactoryBotQualifiedCallType)blockCall.getCallType()).getCallerFqn();
      // The scope is the enclosing block's caller FQN with the definition proxy's short name
      // appended as one more segment.
      return FQN.Builder.concat(prefix, RubyFactoryBotFqns.FACTORY_BOT_DEFINITION_PROXY.getShortName());
    }
    // A call outside any define or modify block gets FQN.INVALID rather than null, which keeps the
    // non-null scope rule of the call data.
    return FQN.INVALID;
  }
}
