/*
 * Serializable type for the class object of a wrapped type; it prints as Class<...> around the
 * wrapped name.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

import org.jetbrains.annotations.NotNull;

/**
 * The class or module object itself (not an instance of it) of the type it wraps.
 */
public final class ModuleOrClassType extends SerializableType {
  @NotNull private final SerializableType myOriginalType;

  public ModuleOrClassType(@NotNull SerializableType originalType) {
    myOriginalType = originalType;
  }

  @NotNull
  public SerializableType getOriginalType() {
    return myOriginalType;
  }

  @NotNull
  @Override
  public String getPresentableName() {
    return "Class<" + myOriginalType.getPresentableName() + ">";
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ModuleOrClassType that && myOriginalType.equals(that.myOriginalType);
  }

  @Override
  public int hashCode() {
    // The extra 2 separates this hash from the wrapped type's own hash, so a type and its class
    // object do not collide through that alone.
    return myOriginalType.hashCode() * 31 + 2;
  }
}
