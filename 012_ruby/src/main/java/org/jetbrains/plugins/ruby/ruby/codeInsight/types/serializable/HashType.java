/*
 * Serializable form of a hash type: the hash class plus a key type and a value type, each itself a
 * serializable type.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/**
 * A hash with the types of its keys and values, as {@code Hash{Symbol => String}}.
 */
public final class HashType extends SerializableType {
  @NotNull private final SerializableType myHashType;
  @NotNull private final SerializableType myKeyType;
  @NotNull private final SerializableType myValueType;

  public HashType(@NotNull SerializableType hashType, @NotNull SerializableType keyType, @NotNull SerializableType valueType) {
    myHashType = hashType;
    myKeyType = keyType;
    myValueType = valueType;
  }

  @NotNull
  public SerializableType getHashType() {
    return myHashType;
  }

  @NotNull
  public SerializableType getKeyType() {
    return myKeyType;
  }

  @NotNull
  public SerializableType getValueType() {
    return myValueType;
  }

  @NotNull
  @Override
  public String getPresentableName() {
    // E.g. hash Hash, key Symbol and value String give Hash{Symbol => String}. Each part's name
    // comes from its own getPresentableName.
    return myHashType.getPresentableName() + "{" + myKeyType.getPresentableName() + " => " + myValueType.getPresentableName() + "}";
  }

  @Override
  public boolean equals(Object o) {
    // Equal only when the hash, key and value types all match, so swapping the key and value types
    // gives a different type.
    return o instanceof HashType that && myHashType.equals(that.myHashType) && myKeyType.equals(that.myKeyType) &&
           myValueType.equals(that.myValueType);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myHashType, myKeyType, myValueType);
  }
}
