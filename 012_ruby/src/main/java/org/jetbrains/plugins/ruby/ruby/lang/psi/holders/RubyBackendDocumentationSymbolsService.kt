/*
 * Implements the documentation symbols service by handing the container and statement straight to
 * RDocMembersUtil and returning its mutable map of symbols keyed by name, without adding any logic
 * of its own.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.holders

import com.intellij.psi.PsiElement
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol
import org.jetbrains.plugins.ruby.rdoc.RDocMembersUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement

class RubyBackendDocumentationSymbolsService : RubyDocumentationSymbolsService {
  override fun collectDocumentationSymbols(container: PsiElement, statement: RCompoundStatement): MutableMap<String, DocumentationSymbol<*>> {
    return RDocMembersUtil.collectDocumentationSymbols(container, statement)
  }
}
