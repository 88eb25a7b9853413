/*
 * Finds declarations of a constant symbol by fetching every element indexed under the symbol's FQN
 * in the Ruby resolution index within the search scope. Only constant elements are kept, and each
 * is asked for its declaration of that symbol. The query runs under a read action, as the true
 * passed to the base class requests. A skipped element returns true so the index walk continues,
 * and the processor's own result is passed back so it can stop the walk early.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.declaration

import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.util.Processor
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationHints
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationsSearch
import org.jetbrains.plugins.ruby.model.psi.getSymbolDeclaration
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyConstantSymbol

internal class RConstantSymbolDeclarationQueryExecutor :
    QueryExecutorBase<PsiSymbolDeclaration, PsiSymbolDeclarationsSearch.SearchParameters>(true) {

    override fun processQuery(
        parameters: PsiSymbolDeclarationsSearch.SearchParameters,
        processor: Processor<in PsiSymbolDeclaration>
    ) {
        if (!parameters.isQueryValid) return
        val project = parameters.project
        val searchScope = parameters.searchScope()
        // Only constant symbols are searched; any other symbol kind returns without output.
        val symbol = parameters.symbol() as? RubyConstantSymbol ?: return
        RubyResolutionIndex.getInstance().processElements(project, searchScope, symbol.fqn) { element ->
            processSymbolDeclaration(symbol, processor, element)
        }
    }

    private fun processSymbolDeclaration(
        symbol: RubyConstantSymbol,
        processor: Processor<in PsiSymbolDeclaration>,
        element: RPsiElement
    ): Boolean {
        val constant = element as? RConstant ?: return true
        // The hint narrows the element's declarations to the one for this symbol; null means none
        // matches, and the element is passed over.
        val declaration = constant.getSymbolDeclaration(PsiSymbolDeclarationHints.symbolHint(symbol)) ?: return true
        return processor.process(declaration)
    }
}
