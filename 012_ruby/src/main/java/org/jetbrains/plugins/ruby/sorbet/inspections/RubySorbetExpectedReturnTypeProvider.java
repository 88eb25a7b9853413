/*
 * Finds the type a method should return, taken from its Sorbet signature. Annotation data is
 * looked up from the method's symbol. The signature's serialized return type is then turned into a
 * type with nilability for the method's project. A null result means there is no Sorbet signature,
 * or the return type converts to the empty type, and in both cases no expected return type is
 * reported.
 */
package org.jetbrains.plugins.ruby.sorbet.inspections;

import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.ThreeState;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.InferenceAndAnnotationsMerger;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes.RubyExpectedReturnTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public final class RubySorbetExpectedReturnTypeProvider implements RubyExpectedReturnTypeProvider {
  @Override
  public @NlsContexts.Label @NotNull String getDisplayName() {
    return RBundle.message("ruby.expected.return.type.group.sorbet");
  }

  @Override
  public @Nullable RTypeWithNilability getExpectedReturnTypeWithNilability(final @NotNull RMethod method) {
    // The annotation data can be null, for example when no symbol or annotation is found, so both
    // that and a missing Sorbet signature lead to the early null.
    final MethodAnnotationData annotationData = InferenceAndAnnotationsMerger.getAnnotationDataFromSymbolIfPossible(method);
    final RSignature sorbetMethodData = annotationData != null ? annotationData.getSorbetSignature() : null;
    if (sorbetMethodData == null) return null;

    // The serialized return type is converted in the context of the method, with ThreeState.NO as
    // the third argument. If the conversion yields REmptyType.INSTANCE, the filter empties the
    // Optional and the method returns null instead of an empty expected type.
    return Optional.of(sorbetMethodData.getReturnType())
      .map(serializableType -> RTypeWithNilability.fromSerializableType(serializableType, method.getProject(), ThreeState.NO, method))
      .filter(type -> type.getType() != REmptyType.INSTANCE)
      .orElse(null);
  }
}
