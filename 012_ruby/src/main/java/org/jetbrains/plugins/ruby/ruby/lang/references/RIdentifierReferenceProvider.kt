/*
 * Chooses the reference for an identifier. When it is constructor-like and its type context
 * accepts classes, it gets NewReference; otherwise it gets RIdentifierReference. Both are tied to
 * the identifier's real context.
 */
package org.jetbrains.plugins.ruby.ruby.lang.references

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.util.ProcessingContext

import org.jetbrains.plugins.ruby.ruby.codeInsight.references.NewReference
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RIdentifierReference
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RIdentifierImpl

class RIdentifierReferenceProvider : PsiReferenceProvider() {

  override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference?> {
    if (element !is RIdentifierImpl) {
      throw IllegalArgumentException("Element must be instance of RIdentifierImpl. Actual: ${element.javaClass.name}")
    }

    val reference = getReferenceInner(element)

    // A null result is mapped to the empty array, so this provider never hands back a null entry.
    return reference?.let { arrayOf(it) } ?: PsiReference.EMPTY_ARRAY
  }

  private fun getReferenceInner(element: RIdentifierImpl): PsiReference? {
    val place = RubyPsiUtilCore.getRealContext(element) ?: return null
    if (!ResolveUtil.canCreateReference(element)) return null
    // Numbered parameters get no reference even after the context and ResolveUtil guards have
    // passed.
    if (element.isNumberedParameter) return null
    return if (element.isConstructorLike && ContextImpl.getContext(element).access.acceptClass())
      NewReference(element, place)
    else
      RIdentifierReference(element, place)
  }
}
