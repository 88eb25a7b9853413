package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;

/**
 * The usage is the receiver of `def x.name`.
 */
public interface SingletonMethodAccess extends Access {
  /**
   * The `def x.name` method whose receiver is this usage.
   */
  @NotNull
  RSingletonMethod getSingletonMethod();
}
