package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

/**
 * The type of an expression nothing is known about: untyped, without members.
 */
public final class REmptyType extends RTypeBase {
  /**
   * This is the only instance. Because isTyped is false, composite factories drop it from their
   * parts.
   */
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

  @Override
  public boolean isTyped() {
    return false;
  }
}
