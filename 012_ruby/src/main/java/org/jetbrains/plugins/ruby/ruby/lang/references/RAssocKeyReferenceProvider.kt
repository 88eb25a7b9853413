/*
 * Supplies references for an association key. Every key gets a ParamDefReference wrapping an
 * RAssocKeyReference. A second, value reference is added only when the key's pair has no written
 * value and does not sit directly inside a hash pattern.
 */
package org.jetbrains.plugins.ruby.ruby.lang.references

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.util.ProcessingContext
import com.intellij.util.containers.toArray

import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefReference
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.patternMatching.RHashPattern
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.assoc.RAssocNavigator
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RAssocKeyReference
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RAssocKeyValueReference
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey

class RAssocKeyReferenceProvider : PsiReferenceProvider() {

  override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
    if (element !is RAssocKey) {
      throw IllegalArgumentException("Element must be instance of RAssocKey. Actual: ${element.javaClass.name}")
    }
    val references = mutableListOf<PsiReference>()
    references.add(ParamDefReference(element, RAssocKeyReference(element)))
    val assoc = RAssocNavigator.getAssocByKey(element)
    // Only a found pair with a null value and a parent other than RHashPattern gets the extra
    // reference. A missing pair, a present value or a pattern parent leaves just one entry.
    if (assoc != null && assoc.value == null && assoc.parent !is RHashPattern) {
      references.add(RAssocKeyValueReference(element))
    }
    return references.toArray(PsiReference.EMPTY_ARRAY)
  }
}
