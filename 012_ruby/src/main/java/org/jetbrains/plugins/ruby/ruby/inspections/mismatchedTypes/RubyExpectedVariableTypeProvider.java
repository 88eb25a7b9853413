/*
 * An extension point through which plugins tell the mismatched-types inspection what an instance
 * or class variable should hold. Unlike the return-type provider, the field lookup has no default,
 * so each implementation must supply it.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/**
 * Providers of the type a field (an instance or class variable) is expected to hold; null means no expectation.
 */
public interface RubyExpectedVariableTypeProvider {
    ExtensionPointName<RubyExpectedVariableTypeProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.ruby.expectedVariableTypeProvider");

    default @Nullable @NlsContexts.Label String getDisplayName() {
        return null;
    }

    /**
     * The one abstract member: every provider must answer for a field, returning null when it has
     * no opinion.
     */
    @Nullable
    RTypeWithNilability getExpectedVariableTypeWithNilability(@NotNull RField field);

    /**
     * Default id is the implementing class's simple name.
     */
    default @NotNull String getId() {
        return getClass().getSimpleName();
    }

    /**
     * Default offers no fixes for a mismatch.
     */
    default LocalQuickFix @NotNull [] getMismatchedTypeQuickFixes(@NotNull PsiElement element) {
        return LocalQuickFix.EMPTY_ARRAY;
    }
}
