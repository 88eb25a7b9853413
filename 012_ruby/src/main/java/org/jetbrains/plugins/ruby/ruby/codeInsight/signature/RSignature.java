/*
 * Declares a method signature as parameter types plus a return type, with a factory that builds a
 * fixed instance and a value class for named typed parameters.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.signature;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodParameterTypesData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

import java.util.List;
import java.util.Objects;

/**
 * A method's declared parameter and return types.
 */
public interface RSignature extends MethodParameterTypesData {
  @NotNull
  SerializableType getReturnType();

  @NotNull
  static RSignature create(@NotNull List<TypedArgument> parameterTypes, @NotNull SerializableType returnType) {
    // Snapshot taken once, so the returned signature hands out the same unmodifiable list on every
    // call.
    List<TypedArgument> parameters = List.copyOf(parameterTypes);
    return new RSignature() {
      @NotNull
      @Override
      public List<TypedArgument> getParameterTypes() {
        return parameters;
      }

      @NotNull
      @Override
      public SerializableType getReturnType() {
        return returnType;
      }
    };
  }

  /**
   * A parameter name with its declared type.
   */
  final class TypedArgument {
    @NotNull private final String myName;
    @NotNull private final SerializableType myType;

    public TypedArgument(@NotNull String name, @NotNull SerializableType type) {
      myName = name;
      myType = type;
    }

    @NotNull
    public String getName() {
      return myName;
    }

    @NotNull
    public SerializableType getType() {
      return myType;
    }

    @Override
    public boolean equals(Object o) {
      // Two arguments are equal when both name and type match; the pattern test also rejects null
      // and other classes.
      return o instanceof TypedArgument that && myName.equals(that.myName) && myType.equals(that.myType);
    }

    @Override
    public int hashCode() {
      // Hashes the same two fields that equals compares, so equal arguments share a hash.
      return Objects.hash(myName, myType);
    }
  }
}
