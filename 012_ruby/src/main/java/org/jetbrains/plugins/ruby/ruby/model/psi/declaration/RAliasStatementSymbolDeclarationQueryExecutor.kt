/*
 * Contributes alias statements to declaration searches for global variables. It looks up the
 * elements indexed under the variable's name in the search scope and keeps those that are alias
 * statements. It then asks each for its declaration of the symbol and passes that declaration to
 * the processor, stopping when the processor returns false.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.declaration

import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.util.Processor
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationHints
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationsSearch
import org.jetbrains.plugins.ruby.model.psi.getSymbolDeclaration
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyGlobalVariableDeclarationNameIndex
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol

/**
 * The true argument makes the executor run inside a read action.
 */
private class RAliasStatementSymbolDeclarationQueryExecutor : QueryExecutorBase<PsiSymbolDeclaration, PsiSymbolDeclarationsSearch.SearchParameters>(true) {
  override fun processQuery(parameters: PsiSymbolDeclarationsSearch.SearchParameters, processor: Processor<in PsiSymbolDeclaration>) {
    if (!parameters.isQueryValid()) {
      return
    }

    val project = parameters.project
    val searchScope = parameters.searchScope()
    // Searches for any other kind of symbol contribute nothing.
    val symbol = parameters.symbol() as? RubyGlobalVariableSymbol ?: return

    RubyGlobalVariableDeclarationNameIndex.getInstance().processElements(project, searchScope, symbol.name) { element ->
      (element as? RAliasStatement)?.let { aliasStatement ->
        val symbolDeclaration = aliasStatement.getSymbolDeclaration(PsiSymbolDeclarationHints.symbolHint(symbol))
        if (symbolDeclaration != null && !processor.process(symbolDeclaration)) {
          return@processElements false
        }
      }
      // Returning true lets index iteration continue past non-alias elements and past aliases that
      // have no matching declaration.
      true
    }
  }
}
