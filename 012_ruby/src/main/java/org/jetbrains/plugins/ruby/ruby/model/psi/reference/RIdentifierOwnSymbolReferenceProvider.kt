/*
 * Creates a reference only for numbered block parameters, taking the parameter number from the
 * identifier text and choosing a range that fits the form used.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.reference

import com.intellij.model.psi.PsiSymbolReference
import com.intellij.openapi.util.TextRange
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RIdentifierImpl

/**
 * Provides a reference for numbered parameters.
 */
class RIdentifierOwnSymbolReferenceProvider : PsiOwnSymbolReferenceProvider<RIdentifierImpl> {

  override fun getReferences(element: RIdentifierImpl): Collection<PsiSymbolReference> {
    if (!element.isNumberedParameter) return emptyList()

    val numberedParameterAlias = element.isNumberedParameterAlias
    // The alias form always maps to parameter "1". Otherwise the leading underscore is removed, so
    // "_2" gives the name "2".
    val name = if (numberedParameterAlias) "1" else element.name.removePrefix("_")
    if (name.isBlank()) return emptyList()
    // For the alias, the range covers the whole identifier. Otherwise allOf("2").shiftRight(1)
    // gives 1..2, which leaves out the underscore.
    val range = if (numberedParameterAlias) TextRange.allOf(element.name) else TextRange.allOf(name).shiftRight(1)
    return listOf(RubyNumberedParameterSymbolReference(element, range, name))
  }
}
