package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

import java.util.List;

/**
 * The declared types of a method's parameters.
 */
public interface MethodParameterTypesData {
  @NotNull
  List<RSignature.TypedArgument> getParameterTypes();

  /**
   * The declared type of the parameter of that name, if any.
   */
  @Nullable
  default SerializableType getParameterType(@NotNull String name) {
    // Linear scan, where the first match wins for a repeated name. Names compare exactly, so
    // unnamed entries match only an empty name.
    for (RSignature.TypedArgument argument : getParameterTypes()) {
      if (name.equals(argument.getName())) {
        return argument.getType();
      }
    }
    return null;
  }
}
