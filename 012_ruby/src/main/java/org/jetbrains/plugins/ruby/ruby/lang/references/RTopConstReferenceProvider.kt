/*
 * Gives a top-level constant reference element a Colon3Reference built from the element and its
 * constant. Under Ruby modelling V2 it returns an empty array instead.
 */
package org.jetbrains.plugins.ruby.ruby.lang.references

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.util.ProcessingContext
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.Colon3Reference
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RTopConstReferenceImpl
import org.jetbrains.plugins.ruby.ruby.model.util.isRubyModellingV2

class RTopConstReferenceProvider : PsiReferenceProvider() {
    override fun getReferencesByElement(element: PsiElement,
                                        context: ProcessingContext): Array<PsiReference> {
        // Only RTopConstReferenceImpl is expected here, matching its registration; any other type
        // throws.
        if (element !is RTopConstReferenceImpl) {
            throw IllegalArgumentException("Element must be instance of RTopConstReferenceImpl. Actual: " + element.javaClass.name)
        }
        if (isRubyModellingV2()) return arrayOf()
        val constant = element.getConstant()
        // With no constant child there is nothing to resolve, so the element gets no reference.
        return if (constant != null) arrayOf(Colon3Reference(element, constant)) else PsiReference.EMPTY_ARRAY
    }
}
