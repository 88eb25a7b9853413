/*
 * Serializable type for a class or module object, tagged with its kind. A module prints as
 * Module<...> and any other kind prints as Class<...>.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

import java.util.Objects;

/**
 * The class (kind {@link Type#CLASS}) or module (kind {@link Type#MODULE}) object of the type it wraps.
 */
public final class ModuleType extends SerializableType {
  @NotNull private final Type myType;
  @NotNull private final SerializableType myOriginalType;

  public ModuleType(@NotNull Type type, @NotNull SerializableType originalType) {
    myType = type;
    myOriginalType = originalType;
  }

  @NotNull
  public Type getType() {
    return myType;
  }

  @NotNull
  public SerializableType getOriginalType() {
    return myOriginalType;
  }

  @NotNull
  @Override
  public String getPresentableName() {
    // Only Type.MODULE gets the Module prefix; every other kind prints as Class, not just CLASS.
    return (myType == Type.MODULE ? "Module<" : "Class<") + myOriginalType.getPresentableName() + ">";
  }

  @Override
  public boolean equals(Object o) {
    // The kind takes part in equality, so a module and a class that wrap one type differ.
    return o instanceof ModuleType that && myType == that.myType && myOriginalType.equals(that.myOriginalType);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myType, myOriginalType);
  }
}
