/*
 * Plugs Ruby symbols into the platform rename API by handing each symbol to the package-level
 * renameTarget function, which decides whether renaming is offered.
 */
package org.jetbrains.plugins.ruby.ruby.model.rename

import com.intellij.model.Symbol
import com.intellij.openapi.project.Project
import com.intellij.refactoring.rename.api.RenameTarget
import com.intellij.refactoring.rename.symbol.SymbolRenameTargetFactory

private class RubySymbolRenameTargetFactory : SymbolRenameTargetFactory {

  override fun renameTarget(project: Project, symbol: Symbol): RenameTarget? {
    // The call is fully qualified because an unqualified call inside the class would resolve to
    // this member and recurse.
    return org.jetbrains.plugins.ruby.ruby.model.rename.renameTarget(project, symbol)
  }
}
