/*
 * Serializable type for a proc: the type of self inside it and its signature. It prints as
 * Proc(parameter types) -> return type.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;

import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A proc with the type of its {@code self} ({@link SerializableTypeUtil#EMPTY} when unknown) and its signature.
 */
public final class ProcType extends SerializableType {
  @NotNull private final SerializableType mySelfType;
  @NotNull private final RSignature mySignature;

  public ProcType(@NotNull SerializableType selfType, @NotNull RSignature signature) {
    mySelfType = selfType;
    mySignature = signature;
  }

  @NotNull
  public SerializableType getSelfType() {
    return mySelfType;
  }

  @NotNull
  public RSignature getSignature() {
    return mySignature;
  }

  @NotNull
  @Override
  public String getPresentableName() {
    // E.g. parameters String and Integer returning Symbol print as Proc(String, Integer) ->
    // Symbol. The self type is not shown.
    return mySignature.getParameterTypes().stream().map(argument -> argument.getType().getPresentableName())
             .collect(Collectors.joining(", ", "Proc(", ")")) + " -> " + mySignature.getReturnType().getPresentableName();
  }

  @Override
  public boolean equals(Object o) {
    // Compares only the signature's parameter types and return type, not the RSignature object, so
    // other parts of the signature never affect equality. hashCode uses the same fields.
    return o instanceof ProcType that && mySelfType.equals(that.mySelfType) &&
           mySignature.getParameterTypes().equals(that.mySignature.getParameterTypes()) &&
           mySignature.getReturnType().equals(that.mySignature.getReturnType());
  }

  @Override
  public int hashCode() {
    return Objects.hash(mySelfType, mySignature.getParameterTypes(), mySignature.getReturnType());
  }
}
