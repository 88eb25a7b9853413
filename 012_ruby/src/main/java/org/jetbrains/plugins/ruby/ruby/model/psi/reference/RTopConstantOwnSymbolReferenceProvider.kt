/*
 * Produces qualified-name references for constants written with a leading "::". This happens only
 * under the V2 Ruby model, and only when the element has a constant part and passes ResolveUtil's
 * check. Any other element gets an empty list.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.reference

import com.intellij.model.psi.PsiSymbolReference
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName.RubyQualifiedNameCompletionTarget
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RTopConstReferenceImpl
import org.jetbrains.plugins.ruby.ruby.model.util.isRubyModellingV2
import java.util.EnumSet

/**
 * Provides references for "::constants" top-level constants.
 */
class RTopConstantOwnSymbolReferenceProvider : PsiOwnSymbolReferenceProvider<RTopConstReferenceImpl> {

  override fun getReferences(element: RTopConstReferenceImpl): Collection<PsiSymbolReference> {
    if (!isRubyModellingV2() || element.constant == null || !ResolveUtil.canCreateConstantReference(element)) return emptyList()
    // Unlike RConstantOwnSymbolReferenceProvider, the allowed kinds here are fixed and do not
    // depend on the surrounding context.
    val targets = EnumSet.of(RubyQualifiedNameCompletionTarget.CLASS, RubyQualifiedNameCompletionTarget.CONSTANT, RubyQualifiedNameCompletionTarget.MODULE)
    return RubyReferenceFactory.createQualifiedNameReferences(element, element, targets)
  }
}
