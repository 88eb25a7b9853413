/*
 * Holds one method's YARD data as fixed values and answers the YARDMethodData getters from them,
 * so the interface's default getBlockType and getMatchingOverloads work on the lists set at
 * construction.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.ROverloadSyntheticSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.OptionInfo;

import java.util.List;

/**
 * YARD data as read from a comment or from stub data.
 */
public final class YARDMethodDataImpl implements YARDMethodData {
  private final List<RSignature.TypedArgument> myParameterTypes;
  private final SerializableType myReturnType;
  private final boolean myDeprecated;
  private final List<OptionInfo> myOptionInfos;
  private final List<SerializableType> myYieldParamTypes;
  private final List<? extends ROverloadSyntheticSignature> myOverloads;

  public YARDMethodDataImpl(@NotNull List<RSignature.TypedArgument> parameterTypes,
                            @Nullable SerializableType returnType,
                            boolean deprecated,
                            @NotNull List<OptionInfo> optionInfos,
                            @NotNull List<SerializableType> yieldParamTypes,
                            @NotNull List<? extends ROverloadSyntheticSignature> overloads) {
    // List.copyOf gives unmodifiable lists, so later changes to the caller's lists don't reach
    // this object and callers can't change what the getters return; a null element in any of the
    // four lists throws NullPointerException here.
    myParameterTypes = List.copyOf(parameterTypes);
    // The return type is the only value kept exactly as given; it may be null, and getReturnType
    // hands it back unchanged.
    myReturnType = returnType;
    myDeprecated = deprecated;
    myOptionInfos = List.copyOf(optionInfos);
    myYieldParamTypes = List.copyOf(yieldParamTypes);
    myOverloads = List.copyOf(overloads);
  }

  @Override
  public @NotNull List<RSignature.TypedArgument> getParameterTypes() {
    // Each getter returns the stored list itself, with no new copy per call.
    return myParameterTypes;
  }

  @Override
  public @Nullable SerializableType getReturnType() {
    return myReturnType;
  }

  @Override
  public boolean isDeprecated() {
    return myDeprecated;
  }

  @Override
  public @NotNull List<OptionInfo> getOptionInfos() {
    return myOptionInfos;
  }

  @Override
  public @NotNull List<SerializableType> getYieldParamTypes() {
    return myYieldParamTypes;
  }

  @Override
  public @NotNull List<? extends ROverloadSyntheticSignature> getOverloads() {
    return myOverloads;
  }
}
