/*
 * A parameter declaration access that reports its own type.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public interface MethodParameterAccess extends ParameterAccess, ExplicitTypeAccess {
  @Override
  RType getType();
}
