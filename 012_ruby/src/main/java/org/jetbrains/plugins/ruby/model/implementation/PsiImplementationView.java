package org.jetbrains.plugins.ruby.model.implementation;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An implementation view that stands on a PSI element. */
public interface PsiImplementationView extends ImplementationView {
    /**
     * The element the view stands on; always present, never null.
     */
    @NotNull PsiElement getElement();

    /** The usage the implementation is, when its declaration can tell; null otherwise. */
    @Nullable PsiUsage getUsage();
}
