/*
 * Supplies parameter types, argument lists and return types for Ruby method documentation from the
 * annotation data attached to a method. When a call site is given, the first YARD overload
 * matching that call's arguments and block is looked up and, for parameter types, preferred over
 * the method's own annotation data. Each public method returns null when there is no annotation
 * data or no usable type. Return type names go through RubyHelpUtil.linkinize with the call, or
 * else the method, as the anchor.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.ROverloadSyntheticSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RFrozenType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyMethodTypeDocPresentationProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public final class RubyMethodAnnotationTypeDocPresentationProvider implements RubyMethodTypeDocPresentationProvider {
  @Override
  public @Nullable String getMethodParameterTypeText(final @NotNull ArgumentInfo argumentInfo,
                                                     final @NotNull RMethodSymbol method,
                                                     final @Nullable RPossibleCall call,
                                                     final @Nullable RPsiElement argument) {
    final MethodAnnotationData annotationData = method.getAnnotationData();
    if (annotationData == null) return null;

    // An overload can only be found when a call is given; with none, the method-level annotation
    // data answers alone.
    final ROverloadSyntheticSignature overloadSignature = getOverloadSignature(annotationData, call);
    final SerializableType parameterType = getParameterType(argumentInfo, annotationData, overloadSignature);

    // Gives the type's presentable name, or null when no type is recorded for the parameter.
    return ObjectUtils.doIfNotNull(parameterType, serializableType -> serializableType.getPresentableName());
  }

  @Override
  public @Nullable List<ArgumentInfo> getArgumentInfo(final @NotNull RMethodSymbol methodSymbol,
                                                      final @Nullable RPossibleCall call) {
    MethodAnnotationData annotationData = methodSymbol.getAnnotationData();
    if (annotationData == null) return null;

    final ROverloadSyntheticSignature signature = getOverloadSignature(annotationData, call);

    // Argument info comes only from a matched overload, so this returns null without a call or a
    // match, even when annotation data exists.
    return signature != null ? signature.getParametersInfo(): null;
  }

  @Override
  public @Nullable String getMethodReturnTypeText(final @NotNull RMethodSymbol methodSymbol,
                                                  final @Nullable RPossibleCall call) {
    final RMethod method = ObjectUtils.tryCast(methodSymbol.getPsiElement(), RMethod.class);
    if (method == null) return null;

    final Project project = method.getProject();
    // The call when one is given, otherwise the method; it is the context used when linking type
    // names.
    final PsiElement anchor = ObjectUtils.coalesce(call, method);
    final MethodAnnotationData methodAnnotationData = method.getAnnotationData();
    if (methodAnnotationData == null) return null;

    final SerializableType serializableMethodAnnotationReturnType = methodAnnotationData.getReturnType();
    final String methodReturnTypeNameFromAnnotation = serializableMethodAnnotationReturnType.getPresentableName();

    // A non-empty return type name written in the annotation is used directly as a link.
    if (!methodReturnTypeNameFromAnnotation.isEmpty())
      return RubyHelpUtil.linkinize(project, methodReturnTypeNameFromAnnotation, anchor);

    // Otherwise the annotated type is resolved in the method's context, with its frozen marker
    // stripped.
    final RType methodReturnTypeFromResolve = RFrozenType.clearFrozenStatus(serializableMethodAnnotationReturnType.resolve(method.getProject(), method));

    // A method named "String" whose resolved type is a typed symbol type reports the plain string
    // type name, and that name is returned without a link.
    if (methodReturnTypeFromResolve instanceof RSymbolType && methodReturnTypeFromResolve.isTyped() && "String".equals(method.getName()))
      return RFrozenType.clearFrozenStatus(RTypeFactory.createStringType(method)).getPresentableName();

    if (RTypeUtilCore.isNullOrEmpty(methodReturnTypeFromResolve))
      return null;

    final String methodReturnTypeName = methodReturnTypeFromResolve.getPresentableName();

    if (methodReturnTypeName == null) return null;

    return RubyHelpUtil.linkinize(project, methodReturnTypeName, anchor);
  }

  private static @Nullable ROverloadSyntheticSignature getOverloadSignature(final @NotNull MethodAnnotationData annotationData,
                                                                            final @Nullable RPossibleCall call) {
    // Without a call there are no arguments or block to match against.
    if (call == null) return null;

    final RBlockCall blockCall = ObjectUtils.doIfNotNull(call, f -> RBlockCallNavigator.getByCall(f));
    final List<RPsiElement> parameters = call.getArguments();
    final RCodeBlock block = ObjectUtils.doIfNotNull(blockCall, f -> f.getBlock());
    final YARDMethodData yardAnnotationData = ObjectUtils.doIfNotNull(annotationData, f -> f.getYARDMethodData());

    // Matching is skipped when no YARD data or no overloads exist.
    if (yardAnnotationData == null || yardAnnotationData.getOverloads().isEmpty()) return null;

    // Overloads come back grouped by how surely they match the given arguments and block.
    final Map<ThreeState, List<ROverloadSyntheticSignature>> matches =
      yardAnnotationData.getMatchingOverloads(call.getProject(), parameters, block);

    // Sure matches (YES) come before UNSURE ones and the first of them is taken; NO matches are
    // ignored, and the result is null when both groups are empty.
    return ContainerUtil.getFirstItem(ContainerUtil.concat(matches.getOrDefault(ThreeState.YES, Collections.emptyList()),
                                                           matches.getOrDefault(ThreeState.UNSURE, Collections.emptyList())));
  }

  private static @Nullable SerializableType getParameterType(final @NotNull ArgumentInfo argumentInfo,
                                                             final @NotNull MethodAnnotationData annotationData,
                                                             final @Nullable ROverloadSyntheticSignature overloadSignature) {
    // With an overload, a block parameter takes the overload's block type whatever its name, and
    // other parameters are looked up by name in the overload's YARD data.
    if (overloadSignature != null)
      return argumentInfo.getType().isBlock()
             ? overloadSignature.getYardMethodData().getBlockType()
             : overloadSignature.getYardMethodData().getParameterType(argumentInfo.getName());

    // Without an overload, block and ordinary parameters are both looked up by name in the
    // method's annotation data.
    return argumentInfo.getType().isBlock()
           ? annotationData.getBlockParameterType(argumentInfo.getName())
           : annotationData.getParameterType(argumentInfo.getName());
  }
}
