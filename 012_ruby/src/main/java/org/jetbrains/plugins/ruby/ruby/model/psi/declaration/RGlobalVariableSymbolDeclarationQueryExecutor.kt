/*
 * Finds the declarations of a Ruby global variable symbol by looking up its name in the global
 * variable declaration index and passing each matching declaration to the caller's processor.
 * processQuery checks the query and symbol, then walks the index hits; processElement converts
 * each hit into a declaration, skipping elements that are not global variables. A false from the
 * caller's processor ends the walk early.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.declaration

import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.util.Processor
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationHints
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationsSearch.SearchParameters
import org.jetbrains.plugins.ruby.model.psi.getSymbolDeclaration
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyGlobalVariableDeclarationNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol

/**
 * The true passed to QueryExecutorBase makes the platform run processQuery inside a read action,
 * which the index and PSI access below need.
 */
private class RGlobalVariableSymbolDeclarationQueryExecutor : QueryExecutorBase<PsiSymbolDeclaration, SearchParameters>(true) {
  override fun processQuery(parameters: SearchParameters, processor: Processor<in PsiSymbolDeclaration>) {
    // An invalid query yields no results at all rather than a partial search.
    if (!parameters.isQueryValid) {
      return
    }

    val project = parameters.project
    val searchScope = parameters.searchScope()
    // Symbols of any other type are left to other executors, so this one quietly returns nothing
    // for them.
    val symbol = parameters.symbol() as? RubyGlobalVariableSymbol ?: return

    RubyGlobalVariableDeclarationNameIndex.getInstance().processElements(project, searchScope, symbol.name) { rPsiElement ->
      processElement(symbol, processor, rPsiElement)
    }
  }

  private fun processElement(
    symbol: RubyGlobalVariableSymbol,
    processor: Processor<in PsiSymbolDeclaration>,
    rPsiElement: RPsiElement
  ): Boolean = when (rPsiElement) {
    is RGlobalVariable -> {
      // If the element yields no declaration for this symbol, the result is true and the search
      // goes on; otherwise the processor's own answer is returned, so its false stops the walk.
      rPsiElement.getSymbolDeclaration(PsiSymbolDeclarationHints.symbolHint(symbol))?.let { processor.process(it) } ?: true
    }
    else -> {
      // Other element kinds in the index are skipped, and returning true keeps the walk going.
      true
    }
  }
}
