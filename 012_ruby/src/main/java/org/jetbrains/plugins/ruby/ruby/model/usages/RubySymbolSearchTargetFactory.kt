/*
 * Registers Ruby symbols with the platform find-usages API by delegating to the package-level
 * searchTarget, qualified so the override does not call itself.
 */
package org.jetbrains.plugins.ruby.ruby.model.usages

import com.intellij.find.usages.api.SearchTarget
import com.intellij.find.usages.symbol.SymbolSearchTargetFactory
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.ruby.ruby.model.api.RubySymbol

private class RubySymbolSearchTargetFactory : SymbolSearchTargetFactory<RubySymbol> {

  override fun searchTarget(project: Project, symbol: RubySymbol): SearchTarget? {
    return org.jetbrains.plugins.ruby.ruby.model.usages.searchTarget(project, symbol)
  }
}
