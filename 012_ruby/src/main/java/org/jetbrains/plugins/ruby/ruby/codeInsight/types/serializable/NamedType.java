package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

import org.jetbrains.annotations.NotNull;

/**
 * A type written as a name; two are equal when they are of one kind and have one name.
 */
public abstract class NamedType extends SerializableType {
  @NotNull private final String myType;

  protected NamedType(@NotNull String type) {
    myType = type;
  }

  @NotNull
  public String getType() {
    return myType;
  }

  @NotNull
  @Override
  public String getPresentableName() {
    return myType;
  }

  @Override
  public boolean equals(Object o) {
    // The exact class is compared, so QualifiedType Foo never equals FullyQualifiedType Foo.
    return o != null && o.getClass() == getClass() && myType.equals(((NamedType)o).myType);
  }

  @Override
  public int hashCode() {
    // The class is mixed into the hash to agree with the class-sensitive equality.
    return getClass().hashCode() * 31 + myType.hashCode();
  }
}
