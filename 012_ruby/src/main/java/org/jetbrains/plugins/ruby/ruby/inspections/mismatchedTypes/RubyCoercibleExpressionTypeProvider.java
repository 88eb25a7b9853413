package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/// An expression's type can be coercible: by default, we expect the expression to have a type
/// compatible with the expected one, as described in [RubyExpectedArgumentTypeProvider],
/// [RubyExpectedConstantTypeProvider], etc. By providing [RubyCoercibleExpressionTypeProvider],
/// we can enable coercions.
public interface RubyCoercibleExpressionTypeProvider {
    /**
     * Implementations are collected from this extension point; each may allow an expression to be
     * checked against a type it can be coerced to.
     */
    ExtensionPointName<RubyCoercibleExpressionTypeProvider> EP_NAME = ExtensionPointName.create(
            "org.jetbrains.plugins.ruby.ruby.coercibleExpressionTypeProvider"
    );

    /// Returns the type that matches the expression (but is not necessarily compatible with it)
    @Nullable RType getCoercibleType(@NotNull PsiElement expression);
}
