package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import com.intellij.openapi.project.Project;
import com.intellij.util.ThreeState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.ROverloadSyntheticSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.ProcType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.OptionInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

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

  /** The overloads grouped by whether a call with these arguments and block takes them. */
  default @NotNull Map<ThreeState, List<ROverloadSyntheticSignature>> getMatchingOverloads(@NotNull Project project,
                                                                                         @NotNull List<RPsiElement> arguments,
                                                                                         @Nullable RCodeBlock block) {
    // groupingBy creates keys only for states some overload produces, so no overloads gives an
    // empty map. Overload order is kept within each group.
    return getOverloads().stream().collect(Collectors.groupingBy(overload -> overload.isMatch(project, arguments, block),
                                                                 Collectors.<ROverloadSyntheticSignature>toList()));
  }

  /** The block the method yields to: a proc of the {@code @yieldparam} types (their names are not kept), or null without them. */
  default @Nullable SerializableType getBlockType() {
    List<RSignature.TypedArgument> parameters = new ArrayList<>();
    // Parameters follow tag order and are positional; their names are empty.
    for (SerializableType type : getYieldParamTypes()) parameters.add(new RSignature.TypedArgument("", type));
    // No @yieldparam types gives null, not a proc without parameters.
    return parameters.isEmpty() ? null
                                : new ProcType(SerializableTypeUtil.EMPTY, RSignature.create(parameters, SerializableTypeUtil.EMPTY));
  }
}
