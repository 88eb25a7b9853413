/*
 * Creates one RFieldReference for an RFieldBase element, anchored at the real context found for
 * it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.references

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.util.ProcessingContext

import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RFieldReference
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields.RFieldBase

class RFieldBaseReferenceProvider : PsiReferenceProvider() {

  override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
    if (element !is RFieldBase) {
      throw IllegalArgumentException("Element must be instance of RFieldBase. Actual: ${element.javaClass.name}")
    }
    // Unlike the providers that return a null slot, a missing context yields the shared empty
    // array, so callers see zero references rather than a null entry.
    val place = RubyPsiUtilCore.getRealContext(element) ?: return PsiReference.EMPTY_ARRAY
    return arrayOf(RFieldReference(element, place))
  }
}
