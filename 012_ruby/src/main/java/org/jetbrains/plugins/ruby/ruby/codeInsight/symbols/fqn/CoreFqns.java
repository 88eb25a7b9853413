/*
 * Provides shared FQN constants for Ruby core classes and some of their members, each built once
 * when the class is loaded and reused wherever that name is needed. A member is written as its
 * owner, two colons and its name, as in Kernel::send or the constant Regexp::EXTENDED; a bare name
 * such as Object names the class or module itself.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;

/**
 * Names of the core classes and of their methods the plugin refers to.
 */
public final class CoreFqns {
  public static final FQN OBJECT = FQN.of("Object");
  public static final FQN BASIC_OBJECT = FQN.of("BasicObject");
  public static final FQN BASIC_OBJECT_INITIALIZE = FQN.of("BasicObject::initialize");
  public static final FQN BASIC_OBJECT_METHOD_MISSING = FQN.of("BasicObject::method_missing");
  public static final FQN MODULE = FQN.of("Module");
  public static final FQN MODULE_MODULE_FUNCTION = FQN.of("Module::module_function");
  public static final FQN CLASS = FQN.of("Class");
  public static final FQN CLASS_NEW = FQN.of("Class::new");
  public static final FQN EXCEPTION = FQN.of("Exception");
  public static final FQN SYMBOL = FQN.of("Symbol");
  public static final FQN INTEGER = FQN.of("Integer");
  public static final FQN FLOAT = FQN.of("Float");
  public static final FQN KERNEL = FQN.of("Kernel");
  /**
   * This is the only entry not built from a string; it is derived from KERNEL. KERNEL must stay
   * declared above it, because static fields are initialized in textual order and a later KERNEL
   * would still be null at this point.
   */
  public static final FQN KERNEL_SINGLETON = RObjectClass.makeSingletonClassFQN(KERNEL);
  public static final FQN KERNEL_SEND = FQN.of("Kernel::send");
  public static final FQN KERNEL_METHOD = FQN.of("Kernel::method");
  public static final FQN KERNEL_CLASS = FQN.of("Kernel::class");
  public static final FQN KERNEL_TO_S = FQN.of("Kernel::to_s");
  public static final FQN KERNEL_TO_ENUM = FQN.of("Kernel::to_enum");
  public static final FQN KERNEL_INSPECT = FQN.of("Kernel::inspect");
  public static final FQN KERNEL_INITIALIZE_COPY = FQN.of("Kernel::initialize_copy");
  public static final FQN KERNEL_HASH = FQN.of("Kernel::hash");
  /**
   * Operator methods keep their symbol in the name: === is Ruby's case equality and <=> is its
   * comparison.
   */
  public static final FQN KERNEL_EQQ = FQN.of("Kernel::===");
  public static final FQN KERNEL_EQL = FQN.of("Kernel::eql?");
  public static final FQN KERNEL_CMP = FQN.of("Kernel::<=>");
  public static final FQN REGEXP = FQN.of("Regexp");
  public static final FQN REGEXP_NEW = FQN.of("Regexp::new");
  public static final FQN REGEXP_COMPILE = FQN.of("Regexp::compile");
  public static final FQN REGEXP_UNION = FQN.of("Regexp::union");
  public static final FQN REGEXP_INITIALIZE = FQN.of("Regexp::initialize");
  /**
   * Names a constant of Regexp rather than a method, in the same owner::name form.
   */
  public static final FQN REGEXP_EXTENDED = FQN.of("Regexp::EXTENDED");

  /**
   * Keeps the class from being instantiated outside itself; only its constants are used.
   */
  private CoreFqns() {
  }
}
