package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

/**
 * The groups completion items are ordered by; an item of a group with a greater value comes first.
 */
public enum RubyCompletionGrouping {
  /**
   * The gaps between the values leave room for a new group between two others. Locals and
   * parameters come first; indexed symbol names come last.
   */
  LOCAL_OR_PARAMETER(100),
  PARAMDEF_HASH_KEY(95),
  PARAMDEF_VALUE(90),
  INSTANCE_FIELDS_BOLD(85),
  BOLDED(80),
  INSTANCE_FIELDS(75),
  CLASS_FIELDS(70),
  RAILS_IMPORTANT_METHOD(65),
  USEFUL_METHODS(60),
  CONSTS_IN_COLON_REF(55),
  MODULE_OR_CLASS_IN_COLON_REF(50),
  MODULE_OR_CLASS_CHILDREN(45),
  CONSTS(40),
  MODULE_OR_CLASS(35),
  EXCEPTION(30),
  GLOBAL_VAR(25),
  GENERAL(20),
  KERNEL_OR_OBJECT_CHILDREN(10),
  PROJECT_SYMBOL_NAMES(5),
  ALL_SYMBOL_NAMES(0);

  private final int myValue;

  RubyCompletionGrouping(int value) {
    myValue = value;
  }

  public int getValue() {
    return myValue;
  }
}
