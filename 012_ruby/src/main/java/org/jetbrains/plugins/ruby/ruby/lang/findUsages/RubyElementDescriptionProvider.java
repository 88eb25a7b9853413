/*
 * Supplies the long name shown for Ruby named elements in the usage view, adding a "$" before
 * global variables. Any other location or element gets null, which leaves the description to other
 * providers.
 */
package org.jetbrains.plugins.ruby.ruby.lang.findUsages;

import com.intellij.psi.ElementDescriptionLocation;
import com.intellij.psi.ElementDescriptionProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.usageView.UsageViewLongNameLocation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;

final class RubyElementDescriptionProvider implements ElementDescriptionProvider {
    @Override
    public String getElementDescription(@NotNull final PsiElement element, @Nullable final ElementDescriptionLocation location) {
        if (location instanceof UsageViewLongNameLocation) {
            if (element instanceof PsiNamedElement && element instanceof RPsiElement) {
                // Prepend '$' to global variables
                final String name = ((PsiNamedElement)element).getName();
                // For a global named debug the result is "$debug"; other named Ruby elements
                // return the bare name.
                return element instanceof RGlobalVariable ? "$" + name : name;
            }
        }

        return null;
    }
}
