/*
 * Holds an ordered member list that cannot be changed. Equality and hash follow the list, so
 * String then nil differs from nil then String. The presentable name joins member names with a
 * comma and a space, so String and nil gives "String, nil".
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.stream.Collectors;

/**
 * One of several types, as {@code String, nil}.
 */
public final class UnionType extends SerializableType {
  @NotNull private final List<SerializableType> myTypes;

  public UnionType(@NotNull List<? extends SerializableType> types) {
    // List.copyOf rejects null members, and later changes to the caller's list do not show here.
    myTypes = List.copyOf(types);
  }

  @NotNull
  public List<SerializableType> getTypes() {
    return myTypes;
  }

  @NotNull
  @Override
  public String getPresentableName() {
    return myTypes.stream().map(SerializableType::getPresentableName).collect(Collectors.joining(", "));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof UnionType that && myTypes.equals(that.myTypes);
  }

  @Override
  public int hashCode() {
    return myTypes.hashCode();
  }
}
