/*
 * Decides whether a platform Symbol can be renamed: only a Ruby global variable symbol that is
 * declared somewhere and has no declaration in library scope gets a target, built by wrapping its
 * search target in RubyDelegatingRenameTarget.
 */
package org.jetbrains.plugins.ruby.ruby.model.rename

import com.intellij.model.Symbol
import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.ProjectScope
import com.intellij.refactoring.rename.api.RenameTarget
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationsSearch
import org.jetbrains.plugins.ruby.ruby.model.api.RubySymbol
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol
import org.jetbrains.plugins.ruby.ruby.model.usages.searchTarget

fun renameTarget(project: Project, symbol: Symbol): RenameTarget? {
  if (symbol !is RubySymbol) {
    return null
  }
  PsiSymbolDeclarationsSearch.search(project, GlobalSearchScope.allScope(project), symbol).findFirst()
  ?: return null // symbol is not declared at all

  // Any library declaration blocks renaming, even if project files also declare the same symbol.
  if (PsiSymbolDeclarationsSearch.search(project, ProjectScope.getLibrariesScope(project), symbol).findFirst() != null) {
    return null // symbol is declared in library => not allowed
  }

  return if (symbol is RubyGlobalVariableSymbol) {
    searchTarget(project, symbol)?.let { RubyDelegatingRenameTarget(project, it) }
  }
  else null
}
