package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;

/**
 * The usage names its enclosing module.
 */
public interface RModuleAccess extends Access {
  /**
   * The module definition around the usage, which the usage names.
   */
  @NotNull
  RModule getModule();
}
