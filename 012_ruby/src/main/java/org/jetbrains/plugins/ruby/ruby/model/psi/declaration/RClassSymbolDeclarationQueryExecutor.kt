/*
 * Answers declaration searches for class symbols by looking up the symbol's FQN in the Ruby
 * resolution index within the search scope. Each matching class element is then asked for its own
 * declaration. The true passed to the base constructor makes the query run inside a read action.
 * Index hits that are not classes, or that give no declaration for this symbol, are skipped while
 * the walk goes on; only a false from the processor stops it.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.declaration

import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.util.Processor
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationHints
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationsSearch
import org.jetbrains.plugins.ruby.model.psi.getSymbolDeclaration
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol

internal class RClassSymbolDeclarationQueryExecutor :
    QueryExecutorBase<PsiSymbolDeclaration, PsiSymbolDeclarationsSearch.SearchParameters>(true) {

    override fun processQuery(
        parameters: PsiSymbolDeclarationsSearch.SearchParameters,
        processor: Processor<in PsiSymbolDeclaration>
    ) {
        // Invalid parameters end the search with nothing reported.
        if (!parameters.isQueryValid) return
        val project = parameters.project
        val searchScope = parameters.searchScope()
        // Any other symbol kind makes the cast yield null, and the search returns empty.
        val symbol = parameters.symbol() as? RubyClassSymbol ?: return
        RubyResolutionIndex.getInstance().processElements(project, searchScope, symbol.fqn) { element ->
            processSymbolDeclaration(symbol, processor, element)
        }
    }

    private fun processSymbolDeclaration(
        symbol: RubyClassSymbol,
        processor: Processor<in PsiSymbolDeclaration>,
        element: RPsiElement
    ): Boolean {
        val rc = element as? RClass ?: return true
        // The symbol hint makes the class pick the declaration matching this symbol; null means it
        // has none, and true keeps the index walk going.
        val declaration = rc.getSymbolDeclaration(PsiSymbolDeclarationHints.symbolHint(symbol)) ?: return true
        return processor.process(declaration)
    }
}
