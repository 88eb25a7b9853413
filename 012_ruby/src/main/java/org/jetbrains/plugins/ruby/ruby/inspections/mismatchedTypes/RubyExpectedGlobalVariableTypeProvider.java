/*
 * Extension point for providers of a Ruby global variable's expected type and nilability. Each
 * implementation must supply the lookup. Other members default to no display name, the class's
 * simple name as id and an empty quick-fix array.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;

public interface RubyExpectedGlobalVariableTypeProvider {
    ExtensionPointName<RubyExpectedGlobalVariableTypeProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.ruby.expectedGlobalVariableTypeProvider");

    default @Nullable @NlsContexts.Label String getDisplayName() {
        return null;
    }

    /**
     * Null means this provider sets no expected type for the global variable.
     */
    @Nullable
    RTypeWithNilability getExpectedGlobalVariableTypeWithNilability(@NotNull RGlobalVariable globalVariable);

    default @NotNull String getId() {
        return getClass().getSimpleName();
    }

    default LocalQuickFix @NotNull [] getMismatchedTypeQuickFixes(@NotNull PsiElement element) {
        return LocalQuickFix.EMPTY_ARRAY;
    }
}
