package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.ROverloadSyntheticSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.OptionInfo;

import java.util.List;

/**
 * What a method's YARD comment declares: parameter and return types ({@code @param}, {@code @return}), whether it is
 * deprecated, its hash options ({@code @option}), the types it yields ({@code @yieldparam}) and its overloads
 * ({@code @overload}).
 */
public interface YARDMethodData extends MethodParameterTypesData {
  boolean isDeprecated();

  @Nullable
  SerializableType getReturnType();

  @NotNull
  List<OptionInfo> getOptionInfos();

  @NotNull
  List<SerializableType> getYieldParamTypes();

  @NotNull
  List<? extends ROverloadSyntheticSignature> getOverloads();
}
