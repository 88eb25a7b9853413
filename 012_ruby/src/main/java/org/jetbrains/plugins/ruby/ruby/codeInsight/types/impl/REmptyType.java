package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/**
 * The type of an expression nothing is known about.
 */
public final class REmptyType implements RType {
  public static final REmptyType INSTANCE = new REmptyType();

  private REmptyType() {
  }

  @Override
  public String getName() {
    return "";
  }

  @Override
  public String getPresentableName() {
    return "";
  }
}
