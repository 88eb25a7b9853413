/*
 * An extension point through which plugins tell the mismatched-types inspection what a method or a
 * block should return. Every member has a default, so an implementation overrides only the cases
 * it knows about. It may also give a display name and quick fixes to offer where a mismatch is
 * found.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

/**
 * Providers of the type a method or a block is expected to return; null means no expectation.
 */
public interface RubyExpectedReturnTypeProvider {
    /**
     * Registered implementations are looked up under this extension point name.
     */
    ExtensionPointName<RubyExpectedReturnTypeProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.ruby.expectedReturnTypeProvider");

    default @Nullable @NlsContexts.Label String getDisplayName() {
        return null;
    }

    /**
     * The method overload; the default gives no expectation.
     */
    default @Nullable RTypeWithNilability getExpectedReturnTypeWithNilability(@NotNull RMethod method) {
        return null;
    }

    /**
     * The block overload gets both the call and its code block, so an implementation can decide by
     * the called method as well as the block.
     */
    default @Nullable RTypeWithNilability getExpectedReturnTypeWithNilability(@NotNull RBlockCall call, @NotNull RCodeBlock block) {
        return null;
    }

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
