/*
 * Finds declarations of an RSpec shared-context symbol. It looks up calls in the shared-context
 * index by the symbol's name within the given scope. From each call's first argument it keeps only
 * the declarations that resolve to that same symbol and passes them to the processor.
 */
package org.jetbrains.plugins.ruby.testing.rspec.model.psi.declaration

import com.intellij.model.Pointer
import com.intellij.model.Symbol
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.project.Project
import com.intellij.psi.search.SearchScope
import com.intellij.util.AbstractQuery
import com.intellij.util.Processor
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyParamDefPsiSymbolDeclarationProvider
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RubyRSpecSharedContextIndexName
import org.jetbrains.plugins.ruby.testing.rspec.model.RSpecSymbol
import org.jetbrains.plugins.ruby.testing.rspec.model.impl.RSpecSharedContextSymbol

internal class RSpecPsiSymbolDeclarationQuery(
  private val project: Project,
  private val searchScope: SearchScope,
  private val pointer: Pointer<out Symbol>
) : AbstractQuery<PsiSymbolDeclaration>() {

  override fun processResults(processor: Processor<in PsiSymbolDeclaration>): Boolean {
    // All PSI access runs inside a read action; returning true means keep going, and false means
    // the processor asked to stop.
    return ReadAction.compute<Boolean, RuntimeException> {
      // A pointer that no longer dereferences, or that points to a non-RSpec symbol, gives no
      // results but does not stop the query.
      val symbol = pointer.dereference() as? RSpecSymbol ?: return@compute true
      when (symbol) {
        is RSpecSharedContextSymbol -> {
          RubyRSpecSharedContextIndexName.getInstance().run {
            processElements(project, searchScope, symbol.name) { call: RCall ->
              call.callArguments.firstElement?.let { firstArgument ->
                RubyParamDefPsiSymbolDeclarationProvider.getAllDeclarations(firstArgument).all { declaration ->
                  declaration.symbol != symbol || processor.process(declaration)
                }
              } ?: true
            }
          }
        }
        else -> true
      }
    }
  }
}
