package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

import org.jetbrains.annotations.NotNull;

/**
 * A type named by its fully qualified name, as {@code Foo::Bar}.
 */
public final class FullyQualifiedType extends NamedType {
  public FullyQualifiedType(@NotNull String type) {
    super(type);
  }
}
