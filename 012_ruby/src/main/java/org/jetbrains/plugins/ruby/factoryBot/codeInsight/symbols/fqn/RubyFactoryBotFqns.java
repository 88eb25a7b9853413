/*
 * Holds the fully qualified names of FactoryBot's modules and methods. Each is made by appending
 * one segment to a parent name, so FACTORY_BOT_DEFINITION_PROXY_FACTORY has the segments
 * FactoryBot, DefinitionProxy and factory. Static finals are initialized in declaration order, so
 * a parent must be declared above every name built from it.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.symbols.fqn;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

/**
 * Fully qualified names of FactoryBot modules and methods, built like those of FactoryGirl
 * (RubyFactoryGirlFqns): one segment appended to a parent name.
 */
public final class RubyFactoryBotFqns {

  /**
   * The root that every other name here is built from.
   */
  public static final FQN FACTORY_BOT = FQN.of("FactoryBot");

  /**
   * Three method names hang off DefinitionProxy: association, factory and sequence.
   */
  public static final FQN FACTORY_BOT_DEFINITION_PROXY = FQN.Builder.concat(FACTORY_BOT, "DefinitionProxy");
  public static final FQN FACTORY_BOT_DEFINITION_PROXY_ASSOCIATION = FQN.Builder.concat(FACTORY_BOT_DEFINITION_PROXY, "association");
  public static final FQN FACTORY_BOT_DEFINITION_PROXY_FACTORY = FQN.Builder.concat(FACTORY_BOT_DEFINITION_PROXY, "factory");
  public static final FQN FACTORY_BOT_DEFINITION_PROXY_SEQUENCE = FQN.Builder.concat(FACTORY_BOT_DEFINITION_PROXY, "sequence");

  /**
   * Syntax has two branches. Default holds the DSL modules, and Methods holds the strategy
   * methods.
   */
  public static final FQN FACTORY_BOT_SYNTAX = FQN.Builder.concat(FACTORY_BOT, "Syntax");
  public static final FQN FACTORY_BOT_SYNTAX_DEFAULT = FQN.Builder.concat(FACTORY_BOT_SYNTAX, "Default");
  public static final FQN FACTORY_BOT_SYNTAX_METHODS = FQN.Builder.concat(FACTORY_BOT_SYNTAX, "Methods");
  /**
   * DSL and ModifyDSL are both children of Default, not of Syntax. ModifyDSL carries only factory,
   * while DSL also carries sequence.
   */
  public static final FQN FACTORY_BOT_SYNTAX_DEFAULT_DSL = FQN.Builder.concat(FACTORY_BOT_SYNTAX_DEFAULT, "DSL");
  public static final FQN FACTORY_BOT_SYNTAX_DEFAULT_DSL_FACTORY = FQN.Builder.concat(FACTORY_BOT_SYNTAX_DEFAULT_DSL, "factory");
  public static final FQN FACTORY_BOT_SYNTAX_DEFAULT_DSL_SEQUENCE = FQN.Builder.concat(FACTORY_BOT_SYNTAX_DEFAULT_DSL, "sequence");
  public static final FQN FACTORY_BOT_SYNTAX_DEFAULT_MODIFY_DSL = FQN.Builder.concat(FACTORY_BOT_SYNTAX_DEFAULT, "ModifyDSL");
  public static final FQN FACTORY_BOT_SYNTAX_DEFAULT_MODIFY_DSL_FACTORY = FQN.Builder.concat(FACTORY_BOT_SYNTAX_DEFAULT_MODIFY_DSL, "factory");

  /**
   * define and modify sit directly on FactoryBot, with no module in between.
   */
  public static final FQN FACTORY_BOT_DEFINE = FQN.Builder.concat(FACTORY_BOT, "define");
  public static final FQN FACTORY_BOT_MODIFY = FQN.Builder.concat(FACTORY_BOT, "modify");

  /**
   * Each strategy method has _list and _pair variants.
   */
  public static final FQN FACTORY_BOT_SYNTAX_METHODS_ATTRIBUTES_FOR = FQN.Builder.concat(FACTORY_BOT_SYNTAX_METHODS, "attributes_for");
  /**
   * Like attributes_for, each variant is built from FACTORY_BOT_SYNTAX_METHODS and not from the
   * base method's name, so attributes_for_list is a sibling segment rather than a child of
   * attributes_for.
   */
  public static final FQN FACTORY_BOT_SYNTAX_METHODS_ATTRIBUTES_FOR_LIST = FQN.Builder.concat(FACTORY_BOT_SYNTAX_METHODS, "attributes_for_list");
  public static final FQN FACTORY_BOT_SYNTAX_METHODS_ATTRIBUTES_FOR_PAIR = FQN.Builder.concat(FACTORY_BOT_SYNTAX_METHODS, "attributes_for_pair");
  public static final FQN FACTORY_BOT_SYNTAX_METHODS_BUILD = FQN.Builder.concat(FACTORY_BOT_SYNTAX_METHODS, "build");
  public static final FQN FACTORY_BOT_SYNTAX_METHODS_BUILD_LIST = FQN.Builder.concat(FACTORY_BOT_SYNTAX_METHODS, "build_list");
  public static final FQN FACTORY_BOT_SYNTAX_METHODS_BUILD_PAIR = FQN.Builder.concat(FACTORY_BOT_SYNTAX_METHODS, "build_pair");
  /**
   * build_stubbed gets its own _list and _pair names, each spelled out in full just as build's
   * are.
   */
  public static final FQN FACTORY_BOT_SYNTAX_METHODS_BUILD_STUBBED = FQN.Builder.concat(FACTORY_BOT_SYNTAX_METHODS, "build_stubbed");
  public static final FQN FACTORY_BOT_SYNTAX_METHODS_BUILD_STUBBED_LIST = FQN.Builder.concat(FACTORY_BOT_SYNTAX_METHODS, "build_stubbed_list");
  public static final FQN FACTORY_BOT_SYNTAX_METHODS_BUILD_STUBBED_PAIR = FQN.Builder.concat(FACTORY_BOT_SYNTAX_METHODS, "build_stubbed_pair");
  public static final FQN FACTORY_BOT_SYNTAX_METHODS_CREATE = FQN.Builder.concat(FACTORY_BOT_SYNTAX_METHODS, "create");
  public static final FQN FACTORY_BOT_SYNTAX_METHODS_CREATE_LIST = FQN.Builder.concat(FACTORY_BOT_SYNTAX_METHODS, "create_list");
  public static final FQN FACTORY_BOT_SYNTAX_METHODS_CREATE_PAIR = FQN.Builder.concat(FACTORY_BOT_SYNTAX_METHODS, "create_pair");

  /**
   * Private, so the class serves only as a holder of constants.
   */
  private RubyFactoryBotFqns() {
  }
}
