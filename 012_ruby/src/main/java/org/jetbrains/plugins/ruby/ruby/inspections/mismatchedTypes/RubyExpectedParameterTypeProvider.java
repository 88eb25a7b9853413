/*
 * Extension point for providers of the type, with nilability, that a parameter is expected to
 * have. This covers parameters of method definitions and of blocks attached to calls. Both lookups
 * default to null, so an implementation overrides only the one that applies to it.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

public interface RubyExpectedParameterTypeProvider {
    ExtensionPointName<RubyExpectedParameterTypeProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.ruby.expectedParameterTypeProvider");

    default @Nullable @NlsContexts.Label String getDisplayName() {
        return null;
    }

    /**
     * Expected type for a parameter declared in a method definition; null means no expectation.
     */
    default @Nullable RTypeWithNilability getExpectedParameterTypeWithNilability(@NotNull RMethod method, @NotNull RArgument parameter) {
        return null;
    }

    /**
     * Expected type for a block parameter, given the call the block is attached to; null means no
     * expectation.
     */
    default @Nullable RTypeWithNilability getExpectedParameterTypeWithNilability(@NotNull RBlockCall call, @NotNull RArgument parameter) {
        return null;
    }

    /**
     * By default the id is the implementing class's simple name.
     */
    default @NotNull String getId() {
        return getClass().getSimpleName();
    }

    default LocalQuickFix @NotNull [] getMismatchedTypeQuickFixes(@NotNull PsiElement element) {
        return LocalQuickFix.EMPTY_ARRAY;
    }
}
