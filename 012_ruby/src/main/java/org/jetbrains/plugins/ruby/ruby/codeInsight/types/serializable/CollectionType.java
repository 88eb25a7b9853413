/*
 * Serializable form of a collection type: a base type plus element types in order. It prints as
 * the base name followed by the element names in angle brackets.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A collection with the types of its elements, as {@code Array<String, Integer>}.
 */
public final class CollectionType extends SerializableType {
  @NotNull private final SerializableType myBaseType;
  @NotNull private final List<SerializableType> myElementTypes;

  public CollectionType(@NotNull SerializableType baseType, @NotNull List<? extends SerializableType> elementTypes) {
    myBaseType = baseType;
    // List.copyOf takes an immutable snapshot, so later changes to the caller's list do not reach
    // this type. It also rejects null elements.
    myElementTypes = List.copyOf(elementTypes);
  }

  @NotNull
  public SerializableType getBaseType() {
    return myBaseType;
  }

  @NotNull
  public List<SerializableType> getElementTypes() {
    return myElementTypes;
  }

  @NotNull
  @Override
  public String getPresentableName() {
    // E.g. base Array with elements String and Integer gives Array<String, Integer>, and with no
    // elements it gives Array<>.
    return myBaseType.getPresentableName() +
           myElementTypes.stream().map(SerializableType::getPresentableName).collect(Collectors.joining(", ", "<", ">"));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CollectionType that && myBaseType.equals(that.myBaseType) && myElementTypes.equals(that.myElementTypes);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myBaseType, myElementTypes);
  }
}
