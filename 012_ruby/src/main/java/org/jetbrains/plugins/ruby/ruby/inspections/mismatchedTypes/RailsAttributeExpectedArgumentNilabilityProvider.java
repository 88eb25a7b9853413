/*
 * Supplies the expected nilability of the value in an assignment. It resolves the assignment's
 * left-hand side to a typed synthetic symbol and returns that symbol's nilability. It returns null
 * when the call is not an assignment or when the target does not resolve to such a symbol.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.psi.PsiReference;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RTypedSyntheticSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;

public class RailsAttributeExpectedArgumentNilabilityProvider implements RubyExpectedArgumentNilabilityProvider {
    @Nullable
    @Override
    public ThreeState getExpectedArgumentNilability(@NotNull RPossibleCall call, @NotNull RPsiElement argument) {
        // The argument parameter is never read; only the kind of call and its first child decide
        // the result.
        if (!(call instanceof RAssignmentExpression)) {
            return null;
        }
        // A left-hand side carrying zero or several references gives null from getOnlyItem, so
        // exactly one reference is needed to reach a symbol.
        PsiReference reference = ContainerUtil.getOnlyItem(List.of(call.getFirstChild().getReferences()));
        RTypedSyntheticSymbol attributeSymbol = ObjectUtils.tryCast(ResolveUtil.resolveToSymbolWithCaching(reference), RTypedSyntheticSymbol.class);
        if (attributeSymbol == null) {
            return null;
        }
        return attributeSymbol.getNilability();
    }
}
