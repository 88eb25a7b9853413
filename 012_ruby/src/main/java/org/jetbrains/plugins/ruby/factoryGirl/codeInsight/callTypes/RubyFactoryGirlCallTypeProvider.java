/*
 * Makes FactoryGirl define and modify calls known to the Ruby call-type registry by reusing the
 * FactoryBot qualified call type. Each call type pairs a FactoryGirl method FQN with a FactoryGirl
 * syntax DSL FQN. Both instances are static constants, so every registration passes the same
 * objects.
 */
package org.jetbrains.plugins.ruby.factoryGirl.codeInsight.callTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotQualifiedCallType;
import org.jetbrains.plugins.ruby.factoryGirl.codeInsight.symbols.fqn.RubyFactoryGirlFqns;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;

public final class RubyFactoryGirlCallTypeProvider implements RubyCallTypeProvider {
  private static final RubyCallType<?> FACTORY_GIRL_DEFINE_CALL =
    new RubyFactoryBotQualifiedCallType(RubyFactoryGirlFqns.FACTORY_GIRL_DEFINE,
                                        RubyFactoryGirlFqns.FACTORY_GIRL_SYNTAX_DEFAULT_DSL);
  private static final RubyCallType<?> FACTORY_GIRL_MODIFY_CALL =
    new RubyFactoryBotQualifiedCallType(RubyFactoryGirlFqns.FACTORY_GIRL_MODIFY,
                                        RubyFactoryGirlFqns.FACTORY_GIRL_SYNTAX_DEFAULT_MODIFY_DSL);

  /**
   * Registers the define call type before the modify call type.
   */
  @Override
  public void registerCallTypes(@NotNull RubyCallTypeRegistry registry) {
    registry.registerCallType(FACTORY_GIRL_DEFINE_CALL);
    registry.registerCallType(FACTORY_GIRL_MODIFY_CALL);
  }
}
