package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

import org.jetbrains.annotations.NotNull;

/**
 * A type named as it is written where it is used, resolved from there (a relative constant path or {@code self}).
 */
public final class QualifiedType extends NamedType {
  /**
   * This is never equal to a FullyQualifiedType of the same name, because NamedType compares
   * classes.
   */
  public QualifiedType(@NotNull String type) {
    super(type);
  }
}
