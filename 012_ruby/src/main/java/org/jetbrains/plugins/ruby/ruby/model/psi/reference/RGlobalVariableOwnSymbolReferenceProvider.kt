/*
 * Gives each usage of a global variable at most one reference, named by the variable's own name.
 * It skips blank names, declarations, and variables that RAliasStatementNavigator finds in an
 * alias statement.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.reference

import com.intellij.model.psi.PsiSymbolReference
import com.intellij.openapi.util.TextRange
import org.jetbrains.plugins.ruby.model.psi.reference.PsiOwnSymbolReferenceProvider
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RAliasStatementNavigator
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RGlobalVariableImpl

/**
 * Provides references for global variables.
 */
class RGlobalVariableOwnSymbolReferenceProvider : PsiOwnSymbolReferenceProvider<RGlobalVariableImpl> {

  override fun getReferences(element: RGlobalVariableImpl): Collection<PsiSymbolReference> {
    val name = element.name
    if (name.isBlank() || element.isDeclaration || RAliasStatementNavigator.getAliasByName(element, true) != null) {
      return emptyList()
    }
    // The range skips the element's first character (the "$" sigil). For "$foo" with name "foo",
    // allOf gives 0..3 and shiftRight(1) gives 1..4.
    return listOf(RubyGlobalVariableSymbolReference(element, TextRange.allOf(name).shiftRight(1), name))
  }
}
