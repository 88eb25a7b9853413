/*
 * Turns a "::"-qualified constant access into symbol references, and only does so when the V2 Ruby
 * model is on and ResolveUtil allows a constant reference for the element. The element itself is
 * both the owner and the range source, and RubyReferenceFactory builds qualified-name references
 * from it, accepting classes, constants and modules.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.reference

import com.intellij.model.psi.PsiSymbolReference
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName.RubyQualifiedNameCompletionTarget
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RColonReferenceImpl
import org.jetbrains.plugins.ruby.ruby.model.util.isRubyModellingV2
import java.util.EnumSet

/**
 * Provides reference for "::" constants.
 */
class RColonReferenceOwnSymbolReferenceProvider : PsiOwnSymbolReferenceProvider<RColonReferenceImpl> {

  override fun getReferences(element: RColonReferenceImpl): Collection<PsiSymbolReference> {
    if (!isRubyModellingV2() || !ResolveUtil.canCreateConstantReference(element)) return emptyList()
    // Elements flagged as calls, or with no receiver on the left of "::", are not treated as
    // constant paths and get no reference.
    if (element.receiver == null || element.isCall) return emptyList()
    val targets = EnumSet.of(RubyQualifiedNameCompletionTarget.CLASS, RubyQualifiedNameCompletionTarget.CONSTANT, RubyQualifiedNameCompletionTarget.MODULE)
    return RubyReferenceFactory.createQualifiedNameReferences(element, element, targets)
  }
}
