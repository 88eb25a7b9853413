/*
 * Finds the declarations of a Ruby module symbol by looking up its fully qualified name in the
 * Ruby resolution index and passing each module declaration to the caller's processor.
 * processQuery checks the query and the symbol type, then walks the index hits. processElement
 * keeps only RModule elements and turns each one into a declaration for the symbol. A false from
 * the caller's processor ends the walk early.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.declaration

import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.util.Processor
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationHints
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationsSearch.SearchParameters
import org.jetbrains.plugins.ruby.model.psi.getSymbolDeclaration
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol

/**
 * Running under a read action, which the true argument requests, is needed for the index and PSI
 * access below.
 */
private class RModuleSymbolDeclarationQueryExecutor : QueryExecutorBase<PsiSymbolDeclaration, SearchParameters>(true) {
  override fun processQuery(parameters: SearchParameters, processor: Processor<in PsiSymbolDeclaration>) {
    if (!parameters.isQueryValid) {
      return
    }

    val project = parameters.project
    val searchScope = parameters.searchScope()
    // Only module symbols are searched here; for any other symbol the query returns no results.
    val symbol = parameters.symbol() as? RubyModuleSymbol ?: return

    // The lookup key is the full FQN, not the short name, so modules with the same name in
    // different namespaces are not mixed up.
    RubyResolutionIndex.getInstance().processElements(project, searchScope, symbol.fqn) { rPsiElement ->
      processElement(symbol, processor, rPsiElement)
    }
  }

  private fun processElement(
    symbol: RubyModuleSymbol,
    processor: Processor<in PsiSymbolDeclaration>,
    rPsiElement: RPsiElement
  ): Boolean = when (rPsiElement) {
    is RModule -> {
      // If no declaration matches the symbol hint, the result is true so the search goes on;
      // otherwise the processor's answer decides whether to go on.
      rPsiElement.getSymbolDeclaration(PsiSymbolDeclarationHints.symbolHint(symbol))?.let { processor.process(it) } ?: true
    }
    else -> {
      // The resolution index can return elements that are not modules; these are skipped and the
      // walk goes on.
      true
    }
  }
}
