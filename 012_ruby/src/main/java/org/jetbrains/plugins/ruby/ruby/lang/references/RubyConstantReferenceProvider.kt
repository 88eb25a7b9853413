/*
 * Creates an RConstantReference for a constant, tied to its real context, when ResolveUtil
 * permits. Otherwise it returns an empty array.
 */
package org.jetbrains.plugins.ruby.ruby.lang.references

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.util.ProcessingContext
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RConstantReference
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl
import org.jetbrains.plugins.ruby.ruby.model.util.isRubyModellingV2

class RubyConstantReferenceProvider : PsiReferenceProvider() {
    override fun getReferencesByElement(element: PsiElement,
                                        context: ProcessingContext): Array<PsiReference> {
        if (element !is RConstantImpl) {
            throw IllegalArgumentException("Element must be instance of RConstantImpl. Actual: " + element.javaClass.name)
        }
        // Under modelling V2, a constant that refers to a constant and is not in parameter
        // position gets no reference here. Parameter-position constants still take the path below.
        if (isRubyModellingV2() && !element.isInParameterPosition && element.doesReferenceToConstant()) return arrayOf()
        // Both a non-null real context and a true result from canCreateReference are required; if
        // either is missing, the result is empty.
        val realContext = RubyPsiUtilCore.getRealContext(element)
        if (realContext != null) {
            if (ResolveUtil.canCreateReference(element)) {
                return arrayOf(RConstantReference(element, realContext))
            }
        }
        return PsiReference.EMPTY_ARRAY
    }
}
