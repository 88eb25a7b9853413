/*
 * Extension point for providers of the type, with nilability, that an argument is expected to
 * have. Separate lookups cover binary expressions, general calls and yield statements, and each
 * defaults to null, meaning no expectation. Providers may also name themselves, offer quick fixes
 * for mismatches and switch checks off for a binary expression. The static helper derives an
 * expected type from a method's declared parameter types: it maps the argument's position to a
 * parameter, looks up that parameter's serialized type by name and adjusts it for splat and
 * keyword parameters.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;
import com.intellij.util.ThreeState;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodParameterTypesData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RCollectionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RYieldStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;

public interface RubyExpectedArgumentTypeProvider {
    ExtensionPointName<RubyExpectedArgumentTypeProvider> EP_NAME = ExtensionPointName.create(
            "org.jetbrains.plugins.ruby.ruby.expectedArgumentTypeProvider"
    );

    @NlsContexts.Label
    @Nullable
    default String getDisplayName() {
        return null;
    }

    default @Nullable RTypeWithNilability getExpectedArgumentTypeWithNilability(@NotNull RBinaryExpression expression, @NotNull RPsiElement argument) {
        return null;
    }

    default @Nullable RTypeWithNilability getExpectedArgumentTypeWithNilability(@NotNull RPossibleCall call, @NotNull RPsiElement argument) {
        return null;
    }

    default @Nullable RTypeWithNilability getExpectedArgumentTypeWithNilability(@NotNull RYieldStatement yield, @NotNull RPsiElement argument) {
        return null;
    }

    /**
     * By default the id is the implementing class's simple name, so two providers of one class
     * share an id.
     */
    default @NotNull String getId() {
        return getClass().getSimpleName();
    }

    default LocalQuickFix @NotNull [] getMismatchedTypeQuickFixes(@NotNull PsiElement element) {
        return LocalQuickFix.EMPTY_ARRAY;
    }

    /**
     * Defaults to true, so mismatch checks run on every binary expression unless a provider
     * overrides this.
     */
    default boolean isMismatchedTypeChecksEnabled(@NotNull RBinaryExpression expression, @NotNull RPsiElement argument) {
        return true;
    }

    static @Nullable RTypeWithNilability getArgumentTypeWithNilability(@NotNull RPossibleCall invocationPoint,
                                                                       @NotNull RPsiElement argument,
                                                                       @NotNull RMethodSymbol methodSymbol,
                                                                       @NotNull Map<ArgumentInfo, ArgMapping.MappingRange> mapping,
                                                                       @NotNull MethodParameterTypesData methodParameterTypesData) {
        Project project = methodSymbol.getProject();

        // The argument's position among the call's arguments; the mapping then turns this incoming
        // position into the receiving parameter.
        int argumentIndex = invocationPoint.getArguments().indexOf(argument);
        ArgumentInfo parameterInfo = ArgMapping.getArgumentInfoByIncomingArgumentNo(mapping, argumentIndex);
        String argumentName = parameterInfo != null ? parameterInfo.getName() : null;
        // With no parameter for this position, or one without a name, there is nothing to look up
        // by name, so there is no expectation.
        if (argumentName == null) return null;

        SerializableType parameterSerializableType = methodParameterTypesData.getParameterType(argumentName);
        // Parameters without a declared type give no expectation.
        if (parameterSerializableType == null) return null;

        // The serialized type is turned into a live type relative to the invocation point, passing
        // ThreeState.NO for nilability.
        var parameterTypeWithNilability = RTypeWithNilability.fromSerializableType(parameterSerializableType, project,
                                                                                   ThreeState.NO, invocationPoint);

        ArgumentInfo.Type argumentType = parameterInfo.getType();
        // A splat parameter's declared type covers all the extra arguments together, so each
        // single argument is expected to be its index type; for example, a splat declared as an
        // array of Integer expects Integer for each argument. A declared type that is not a
        // collection gives null.
        if (argumentType == ArgumentInfo.Type.ARRAY) {
            RType parameterType = parameterTypeWithNilability.getType();
            if (!(parameterType instanceof RCollectionType collectionType)) return null;
            return parameterTypeWithNilability.swapType(collectionType.getIndexType());
        }
        else if (argumentType.isKeyword()) {
            RType symbolType = RTypeFactory.createSymbolType(project);
            RType hashType = RTypeFactory.createHashType(project, symbolType, parameterTypeWithNilability.getType());
            return new RTypeWithNilability(hashType, false);
        }
        else {
            // Any other parameter kind expects its declared type unchanged.
            return parameterTypeWithNilability;
        }
    }
}
