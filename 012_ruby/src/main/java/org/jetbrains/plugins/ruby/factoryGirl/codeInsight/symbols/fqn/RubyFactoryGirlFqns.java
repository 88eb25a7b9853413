/*
 * Builds a fixed tree of fully qualified names for FactoryGirl symbols. Each constant extends a
 * parent declared above it by one segment through FQN.Builder.concat, so the declaration order
 * follows the nesting.
 */
package org.jetbrains.plugins.ruby.factoryGirl.codeInsight.symbols.fqn;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public final class RubyFactoryGirlFqns {

  public static final FQN FACTORY_GIRL = FQN.of("FactoryGirl");

  public static final FQN FACTORY_GIRL_DEFINITION_PROXY = FQN.Builder.concat(FACTORY_GIRL, "DefinitionProxy");

  public static final FQN FACTORY_GIRL_SYNTAX = FQN.Builder.concat(FACTORY_GIRL, "Syntax");
  /**
   * Default and Methods sit directly under Syntax, while DSL and ModifyDSL sit one level deeper,
   * under Default.
   */
  public static final FQN FACTORY_GIRL_SYNTAX_DEFAULT = FQN.Builder.concat(FACTORY_GIRL_SYNTAX, "Default");
  public static final FQN FACTORY_GIRL_SYNTAX_METHODS = FQN.Builder.concat(FACTORY_GIRL_SYNTAX, "Methods");
  public static final FQN FACTORY_GIRL_SYNTAX_DEFAULT_DSL = FQN.Builder.concat(FACTORY_GIRL_SYNTAX_DEFAULT, "DSL");
  public static final FQN FACTORY_GIRL_SYNTAX_DEFAULT_MODIFY_DSL = FQN.Builder.concat(FACTORY_GIRL_SYNTAX_DEFAULT, "ModifyDSL");

  /**
   * define and modify hang straight off the root FactoryGirl name, not off a Syntax namespace.
   */
  public static final FQN FACTORY_GIRL_DEFINE = FQN.Builder.concat(FACTORY_GIRL, "define");
  public static final FQN FACTORY_GIRL_MODIFY = FQN.Builder.concat(FACTORY_GIRL, "modify");

  /**
   * attributes_for, build, build_stubbed and create each appear twice here, once plain and once
   * with a _list suffix, all under Syntax.Methods.
   */
  public static final FQN FACTORY_GIRL_SYNTAX_METHODS_ATTRIBUTES_FOR = FQN.Builder.concat(FACTORY_GIRL_SYNTAX_METHODS, "attributes_for");
  public static final FQN FACTORY_GIRL_SYNTAX_METHODS_ATTRIBUTES_FOR_LIST = FQN.Builder.concat(FACTORY_GIRL_SYNTAX_METHODS, "attributes_for_list");
  public static final FQN FACTORY_GIRL_SYNTAX_METHODS_BUILD = FQN.Builder.concat(FACTORY_GIRL_SYNTAX_METHODS, "build");
  public static final FQN FACTORY_GIRL_SYNTAX_METHODS_BUILD_LIST = FQN.Builder.concat(FACTORY_GIRL_SYNTAX_METHODS, "build_list");
  public static final FQN FACTORY_GIRL_SYNTAX_METHODS_BUILD_STUBBED = FQN.Builder.concat(FACTORY_GIRL_SYNTAX_METHODS, "build_stubbed");
  public static final FQN FACTORY_GIRL_SYNTAX_METHODS_BUILD_STUBBED_LIST = FQN.Builder.concat(FACTORY_GIRL_SYNTAX_METHODS, "build_stubbed_list");
  public static final FQN FACTORY_GIRL_SYNTAX_METHODS_CREATE = FQN.Builder.concat(FACTORY_GIRL_SYNTAX_METHODS, "create");
  public static final FQN FACTORY_GIRL_SYNTAX_METHODS_CREATE_LIST = FQN.Builder.concat(FACTORY_GIRL_SYNTAX_METHODS, "create_list");

  /**
   * The private constructor keeps this constant holder from being instantiated.
   */
  private RubyFactoryGirlFqns() {
  }
}
