/*
 * Creates references for an alias call with exactly two arguments: the first gets a reference that
 * resolves to its own element, the second a reference built by RubyAliasCallType.
 * SelfNewNameReference does no lookup and passes renames to the string or symbol when it is a
 * named element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementResolveResult
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.PsiReference
import com.intellij.psi.ResolveResult
import com.intellij.util.IncorrectOperationException
import com.intellij.util.containers.addAllIfNotNull
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.StringOrSymbolReference
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement

class RubyAliasCallTypeReferencesContributor : RubyCallTypeReferenceContributor {
  override fun createReferences(callType: RubyCallType<*>, rCall: RPossibleCall, arguments: List<RPsiElement>): List<PsiReference> {
    // Any other argument count yields an empty list.
    if (arguments.size != 2) {
      return listOf()
    }

    return ArrayList<PsiReference>().also {
      // addAllIfNotNull drops whichever reference is null, so the result holds zero, one or two
      // entries.
      it.addAllIfNotNull(SelfNewNameReference(rCall, arguments[0]),
                         RubyAliasCallType.createAliasReference(rCall, arguments[1]))
    }
  }

  private class SelfNewNameReference(referenceElement: RPsiElement, stringOrSymbol: PsiElement) :
      StringOrSymbolReference(referenceElement, stringOrSymbol) {
    override fun multiResolveInner(incompleteCode: Boolean): Array<ResolveResult> =
        PsiElementResolveResult.createResults(element)

    /**
     * Uses the raw element text, so a symbol keeps its leading colon.
     */
    override fun getCanonicalText(): String = stringOrSymbol.text

    /**
     * Returns null and changes nothing when the string or symbol is not a PsiNamedElement.
     */
    @Throws(IncorrectOperationException::class)
    override fun handleElementRename(newElementName: String) = (stringOrSymbol as? PsiNamedElement)?.setName(newElementName)
  }
}
