/*
 * Points FactoryGirl DSL method names at their FactoryBot counterparts, so FactoryGirl code reuses
 * the FactoryBot parameter definitions. Each register call names a FactoryGirl FQN. Its lambda
 * aliases method names to FactoryBot FQNs and, for the definition DSLs, marks the aliased names
 * for highlighting.
 */
package org.jetbrains.plugins.ruby.factoryGirl.codeInsight.paramDefs;

import org.jetbrains.plugins.ruby.factoryBot.codeInsight.symbols.fqn.RubyFactoryBotFqns;
import org.jetbrains.plugins.ruby.factoryGirl.codeInsight.symbols.fqn.RubyFactoryGirlFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefProviderBase;

public final class RubyFactoryGirlParamDefProvider extends ParamDefProviderBase {

  @Override
  protected void registerParamDefs() {
    register(RubyFactoryGirlFqns.FACTORY_GIRL_DEFINITION_PROXY, d -> {
      d.alias("association", RubyFactoryBotFqns.FACTORY_BOT_DEFINITION_PROXY_ASSOCIATION);
      d.alias("factory", RubyFactoryBotFqns.FACTORY_BOT_DEFINITION_PROXY_FACTORY);
      d.alias("sequence", RubyFactoryBotFqns.FACTORY_BOT_DEFINITION_PROXY_SEQUENCE);
      // Highlights the same three names aliased above. Any name added as an alias here needs to be
      // added to this list as well if it should be highlighted.
      d.highlight("association", "factory", "sequence");
    });

    register(RubyFactoryGirlFqns.FACTORY_GIRL_SYNTAX_DEFAULT_DSL, d -> {
      d.alias("factory", RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_DEFAULT_DSL_FACTORY);
      d.alias("sequence", RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_DEFAULT_DSL_SEQUENCE);
      d.highlight("factory", "sequence");
    });

    // The modify DSL aliases only factory, so sequence calls inside a modify block get no
    // FactoryBot parameter definition.
    register(RubyFactoryGirlFqns.FACTORY_GIRL_SYNTAX_DEFAULT_MODIFY_DSL, d -> {
      d.alias("factory", RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_DEFAULT_MODIFY_DSL_FACTORY);
      d.highlight("factory");
    });

    // The build-strategy methods and their _list forms are aliased but not highlighted, unlike the
    // definition DSLs above.
    register(RubyFactoryGirlFqns.FACTORY_GIRL_SYNTAX_METHODS, d -> {
      d.alias("attributes_for", RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_ATTRIBUTES_FOR);
      d.alias("attributes_for_list", RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_ATTRIBUTES_FOR_LIST);
      d.alias("build", RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_BUILD);
      d.alias("build_list", RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_BUILD_LIST);
      d.alias("build_stubbed", RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_BUILD_STUBBED);
      d.alias("build_stubbed_list", RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_BUILD_STUBBED_LIST);
      d.alias("create", RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_CREATE);
      d.alias("create_list", RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_CREATE_LIST);
    });
  }
}
