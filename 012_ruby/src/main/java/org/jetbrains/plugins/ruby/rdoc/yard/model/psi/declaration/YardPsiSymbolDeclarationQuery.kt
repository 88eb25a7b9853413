/*
 * Finds the declarations of a YARD macro symbol by looking up its name in a file-based index of
 * macro names, then mapping each indexed text range back to PSI declarations. The query
 * dereferences its symbol pointer inside a read action. It then asks the index for the files and
 * ranges stored under the symbol's name within the search scope. In each file it passes every
 * declaration whose range matches exactly to the caller's processor. Symbols that are not macros
 * produce no results, and a processor returning false stops the whole search.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.model.psi.declaration

import com.intellij.model.Pointer
import com.intellij.model.Symbol
import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScopeUtil
import com.intellij.psi.search.SearchScope
import com.intellij.util.AbstractQuery
import com.intellij.util.Processor
import com.intellij.util.indexing.FileBasedIndex
import org.jetbrains.plugins.ruby.rdoc.yard.model.YardSymbol
import org.jetbrains.plugins.ruby.rdoc.yard.model.impl.YardMacroSymbol
import org.jetbrains.plugins.ruby.rdoc.yard.model.psi.index.YardMacroNamesIndex

internal class YardPsiSymbolDeclarationQuery(private val project: Project,
                                             private val searchScope: SearchScope,
                                             private val pointer: Pointer<out Symbol>) : AbstractQuery<PsiSymbolDeclaration>() {

  override fun processResults(processor: Processor<in PsiSymbolDeclaration>): Boolean {
    return ReadAction.compute<Boolean, RuntimeException> {
      // If the pointer's symbol is gone or is not a YARD symbol, the query produces nothing but
      // still reports that it completed (true).
      val symbol = pointer.dereference() as? YardSymbol ?: return@compute true
      if (symbol is YardMacroSymbol) {
        // The index lookup needs a global scope, so the search scope is converted; the value
        // returned by processValues becomes the query's result, so a stop from the processor
        // propagates.
        return@compute FileBasedIndex.getInstance().processValues(YardMacroNamesIndex.KEY, symbol.name, null,
                                                                  { file, ranges -> matchDeclarations(processor, file, ranges) },
                                                                  GlobalSearchScopeUtil.toGlobalSearchScope(searchScope, project))
      } else {
        return@compute true
      }
    }
  }

  private fun matchDeclarations(processor: Processor<in PsiSymbolDeclaration>,
                                file: VirtualFile,
                                ranges: List<TextRange>): Boolean {
    // A file with no PSI is skipped, and the search carries on.
    val psiFile = PsiManager.getInstance(project).findFile(file) ?: return true
    for (range in ranges) {
      // The range start is used to find a leaf element, and the provider then lists every
      // declaration reachable from that element.
      val element = psiFile.findElementAt(range.startOffset) ?: continue
      for (declaration in YardPsiSymbolDeclarationProvider.getAllDeclarations(element)) {
        // Only an exact range match is reported: for an indexed range 10..18, a declaration at
        // 10..20 found from the same element is ignored.
        if (declaration.absoluteRange == range && !processor.process(declaration)) {
          return false
        }
      }
    }
    return true
  }
}
