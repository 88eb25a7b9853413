/*
 * Describes the expected arguments of FactoryBot's Ruby DSL methods, so the Ruby plugin's
 * parameter-definition machinery can resolve, inspect and complete them. registerParamDefs groups
 * the definitions under four receivers: the definition proxy used inside factory blocks, the
 * top-level default DSL, the modify DSL, and the syntax methods that build objects. Each
 * definition is a seq of argument patterns, which are positional refs to factories and traits plus
 * option hashes whose keys have their own reference kinds. Attribute-name keys resolve by finding
 * a factory name, either from an enclosing factory block call or from the call's first argument,
 * and then looking that factory up in the argument's resolve scope.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.paramDefs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotFactoryCallType;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotModelCallType;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ArgumentValueParamDependency;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionConvertable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefProviderBase;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

import static org.jetbrains.plugins.ruby.factoryBot.codeInsight.symbols.fqn.RubyFactoryBotFqns.FACTORY_BOT_DEFINITION_PROXY;
import static org.jetbrains.plugins.ruby.factoryBot.codeInsight.symbols.fqn.RubyFactoryBotFqns.FACTORY_BOT_DEFINITION_PROXY_FACTORY;
import static org.jetbrains.plugins.ruby.factoryBot.codeInsight.symbols.fqn.RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_DEFAULT_DSL;
import static org.jetbrains.plugins.ruby.factoryBot.codeInsight.symbols.fqn.RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_DEFAULT_MODIFY_DSL;
import static org.jetbrains.plugins.ruby.factoryBot.codeInsight.symbols.fqn.RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.any;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.array;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.classRef;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.classifiableRef;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.hash;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.maybeIf;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.s;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.seq;

public final class RubyFactoryBotParamDefProvider extends ParamDefProviderBase {
  @Override
  protected void registerParamDefs() {
    // Inside a factory block, association and sequence take an attribute name of the enclosing
    // factory, and factory takes a name plus an option hash.
    register(FACTORY_BOT_DEFINITION_PROXY, builder -> {
      builder.define("association",
                     seq(attributeReaderRefForFactory(),
                         hash().add(s("factory"), factoryRef())));

      // Within the option hash, parent and each traits entry must name an existing factory or
      // trait, class must be a class reference, and aliases accepts anything.
      builder.define("factory",
                     seq(classifiableRefAsFactoryName(),
                         hash()
                           .add(s("aliases"), array(any()))
                           .add(s("class"), classRef())
                           .add(s("parent"), factoryRef())
                           .add(s("traits"), array(traitRef()))));

      builder.define("sequence",
                     seq(attributeReaderRefForFactory(), any()));

      builder.highlight("association", "factory", "sequence");
    });

    register(FACTORY_BOT_SYNTAX_DEFAULT_DSL, builder -> {
      // The top-level factory reuses the definition proxy's factory definition through an alias,
      // so both places accept the same arguments.
      builder.alias("factory", FACTORY_BOT_DEFINITION_PROXY_FACTORY);

      // Unlike the proxy version, the top-level sequence takes two unconstrained positional
      // arguments, so its name is not tied to any factory attribute.
      builder.define("sequence",
                     seq(any(), any(),
                         hash().add(s("aliases"), array(any()))));

      builder.highlight("factory", "sequence");
    });

    register(FACTORY_BOT_SYNTAX_DEFAULT_MODIFY_DSL, builder -> {
      // Inside a modify block, factory must refer to a factory that already exists, and its hash
      // has no known keys.
      builder.define("factory",
                     seq(factoryRef(), hash()));

      builder.highlight("factory");
    });

    register(FACTORY_BOT_SYNTAX_METHODS, builder -> {
      // All strategy methods share one shape: a factory name, then trait arguments, then attribute
      // overrides whose keys resolve against that factory. The _list variants add one
      // unconstrained positional argument right after the factory name.
      builder.define("attributes_for",
                     seq(factoryRef(), array(traitRef()), hash().add(attributeReaderRefForStrategyMethod(), any())));
      builder.define("attributes_for_list",
                     seq(factoryRef(), any(), array(traitRef()), hash().add(attributeReaderRefForStrategyMethod(), any())));
      builder.define("attributes_for_pair",
                     seq(factoryRef(), array(traitRef()), hash().add(attributeReaderRefForStrategyMethod(), any())));
      builder.define("build",
                     seq(factoryRef(), array(traitRef()), hash().add(attributeReaderRefForStrategyMethod(), any())));
      builder.define("build_list",
                     seq(factoryRef(), any(), array(traitRef()), hash().add(attributeReaderRefForStrategyMethod(), any())));
      builder.define("build_pair",
                     seq(factoryRef(), array(traitRef()), hash().add(attributeReaderRefForStrategyMethod(), any())));
      builder.define("build_stubbed",
                     seq(factoryRef(), array(traitRef()), hash().add(attributeReaderRefForStrategyMethod(), any())));
      builder.define("build_stubbed_list",
                     seq(factoryRef(), any(), array(traitRef()), hash().add(attributeReaderRefForStrategyMethod(), any())));
      builder.define("build_stubbed_pair",
                     seq(factoryRef(), array(traitRef()), hash().add(attributeReaderRefForStrategyMethod(), any())));
      builder.define("create",
                     seq(factoryRef(), array(traitRef()), hash().add(attributeReaderRefForStrategyMethod(), any())));
      builder.define("create_list",
                     seq(factoryRef(), any(), array(traitRef()), hash().add(attributeReaderRefForStrategyMethod(), any())));
      builder.define("create_pair",
                     seq(factoryRef(), array(traitRef()), hash().add(attributeReaderRefForStrategyMethod(), any())));
    });
  }

  @NotNull
  private static ParamDef attributeReaderRefForFactory() {
    // Looks upward for the nearest block call with a FactoryBot model call type and uses its name.
    // For example, association :author inside factory :post do ... end looks for author on the
    // post factory. It returns null outside such a block, or when the block's name can't be read,
    // which leaves the key unresolved.
    return new RubyFactoryBotAttributeReaderRefParam(context -> {
      PsiElement element = context.getArgumentElement();
      RBlockCall factoryCall = RubyPsiUtil.getParentBlockCall(element, parent -> parent.getCallType() instanceof RubyFactoryBotModelCallType);
      if (factoryCall == null) {
        return null;
      }

      String factoryName = RubyFactoryBotModelCallType.getName(factoryCall);
      if (factoryName == null) {
        return null;
      }

      return RubyFactoryBotFactory.findByName(context.getProject(), element.getResolveScope(), factoryName).getInstanceSymbol();
    });
  }

  @NotNull
  private static ParamDef attributeReaderRefForStrategyMethod() {
    return new RubyFactoryBotAttributeReaderRefParam(context -> {
      // The factory name is taken from the call's first argument, so in create(:user, name: "x")
      // the value :user gives "user". If that argument can't be evaluated to a string, the
      // override keys stay unresolved.
      String factoryName = RubyInterpretUtil.evaluateStringOrSymbolElement(context.getArgument(0));
      if (factoryName == null) {
        return null;
      }

      // The lookup is limited to the resolve scope of the argument being checked, not to the scope
      // of the whole call.
      GlobalSearchScope searchScope = context.getArgumentElement().getResolveScope();
      return RubyFactoryBotFactory.findByName(context.getProject(), searchScope, factoryName).getInstanceSymbol();
    });
  }

  /**
   * The factory's name argument is checked as a classifiable reference only when there is no
   * class: or parent: option and the call is not nested in another factory block. For example, a
   * top-level factory :user gets that check, while factory :admin, class: User or a nested factory
   * does not.
   */
  private static ParamDefExpressionConvertable classifiableRefAsFactoryName() {
    return maybeIf(classifiableRef(),
             context -> new ArgumentValueParamDependency("class").getValue(context) == null
                        && new ArgumentValueParamDependency("parent").getValue(context) == null
                        && !RubyPsiUtil.isInBlockCall(context.getCall(), parent -> parent.getCallType() instanceof RubyFactoryBotFactoryCallType));
  }

  @NotNull
  private static ParamDef factoryRef() {
    return RubyFactoryBotFactoryRefParam.INSTANCE;
  }

  @NotNull
  private static ParamDef traitRef() {
    return RubyFactoryBotTraitRefParam.INSTANCE;
  }
}
