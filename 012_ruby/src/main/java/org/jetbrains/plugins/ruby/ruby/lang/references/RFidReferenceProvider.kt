/*
 * Produces at most one reference for an RFidImpl element, returned as a one-entry array that holds
 * null when no reference applies.
 */
package org.jetbrains.plugins.ruby.ruby.lang.references

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.util.ProcessingContext

import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RFidReference
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RFidImpl

class RFidReferenceProvider : PsiReferenceProvider() {

  override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference?> {
    if (element !is RFidImpl) {
      throw IllegalArgumentException("Element must be instance of RFidImpl. Actual: ${element.javaClass.name}")
    }
    return arrayOf(getReferenceInner(element))
  }

  private fun getReferenceInner(element: RFidImpl): PsiReference? {
    // Both guards return null: first when no real context is found to resolve from, then when
    // ResolveUtil rules out a reference. Only past both is an RFidReference tied to that context
    // created.
    val place = RubyPsiUtilCore.getRealContext(element) ?: return null
    if (!ResolveUtil.canCreateReference(element)) return null

    return RFidReference(element, place)
  }
}
