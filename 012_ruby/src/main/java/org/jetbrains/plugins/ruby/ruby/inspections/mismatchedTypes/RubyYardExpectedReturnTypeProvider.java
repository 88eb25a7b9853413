/*
 * Computes the expected return type of a method from its YARD annotation data. The documented
 * return type and the return type of each documented overload are converted to typed values with
 * nilability, empty types are dropped, and the rest are joined by union. A method without YARD
 * data, or whose documented types are all empty, gets null.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.ThreeState;

import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.InferenceAndAnnotationsMerger;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/**
 * Provides YARD expected return type.
 * Also takes into account the return types of the method's {@code overloads}.
 */
public final class RubyYardExpectedReturnTypeProvider implements RubyExpectedReturnTypeProvider {
  @NotNull
  @Override
  public @NlsContexts.Label String getDisplayName() {
    return RBundle.message("ruby.expected.return.type.group.yard");
  }

  @Override
  public @Nullable RTypeWithNilability getExpectedReturnTypeWithNilability(@NotNull RMethod method) {
    // Annotation data comes from the method's symbol through the merger; when there is none, this
    // provider has nothing to offer.
    MethodAnnotationData annotationData = InferenceAndAnnotationsMerger.getAnnotationDataFromSymbolIfPossible(method);
    YARDMethodData yardData = annotationData != null ? annotationData.getYARDMethodData() : null;
    if (yardData == null) return null;

    // The main signature comes first, followed by every overload in declaration order. Union is
    // used below, so this order does not change the result.
    Stream<SerializableType> returnTypes = Stream.concat(
      Stream.of(yardData.getReturnType()),
      yardData.getOverloads().stream().map(overload -> {
        return overload.getYardMethodData().getReturnType();
      })
    );

    @Unmodifiable List<RTypeWithNilability> typesWithNilability = returnTypes
      .map(type -> RTypeWithNilability.fromSerializableType(type, method.getProject(), ThreeState.NO, method))
      .filter(typeWithNilability -> typeWithNilability.getType() != REmptyType.INSTANCE)
      .toList();

    // Folds the list pairwise with union; an empty list gives null rather than an empty type.
    return typesWithNilability.stream().reduce(RTypeWithNilability::union).orElse(null);
  }
}
