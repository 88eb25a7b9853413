/*
 * Answers implementation-view searches for Ruby global variables by turning each declaration found
 * by PsiSymbolDeclarationsSearch into a RubyGlobalVariableImplementationView. Invalid parameters,
 * non-Ruby symbols and Ruby symbols of other kinds yield null rather than an empty query.
 */
package org.jetbrains.plugins.ruby.ruby.model.implementation

import com.intellij.util.ArrayQuery
import com.intellij.util.Query
import org.jetbrains.plugins.ruby.model.implementation.ImplementationView
import org.jetbrains.plugins.ruby.model.implementation.ImplementationViewSearchParameters
import org.jetbrains.plugins.ruby.model.implementation.ImplementationViewSearcher
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationsSearch
import org.jetbrains.plugins.ruby.ruby.model.api.RubySymbol
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol

private class RubyImplementationViewSearcher : ImplementationViewSearcher {
  override fun collectSearchRequest(parameters: ImplementationViewSearchParameters): Query<out ImplementationView>? {
    // Validity is checked before project, scope or symbol are read from the parameters.
    if (!parameters.areValid()) {
      return null
    }

    val project = parameters.project
    val searchScope = parameters.searchScope()
    val symbol = parameters.symbol()

    if (symbol !is RubySymbol) return null

    if (symbol is RubyGlobalVariableSymbol) {
      // Each declaration maps to a one-element ArrayQuery, so the result holds one view per
      // declaration in the scope.
      return PsiSymbolDeclarationsSearch.search(project, searchScope, symbol).flatMapping {
        ArrayQuery(arrayOf<ImplementationView>(RubyGlobalVariableImplementationView(it)))
      }
    }
    else {
      return null
    }
  }

}
