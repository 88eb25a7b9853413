/*
 * Maps a symbol to its Ruby search target: global variables and numbered parameters get their own
 * target types, and any other symbol yields null, meaning no target.
 */
package org.jetbrains.plugins.ruby.ruby.model.usages

import com.intellij.model.Symbol
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyNumberedParameterSymbol

fun searchTarget(project: Project, symbol: Symbol): RubySearchTarget? = when (symbol) {
  is RubyGlobalVariableSymbol -> RubyGlobalVariableSearchTarget(project, symbol)
  is RubyNumberedParameterSymbol -> RubyNumberedParameterSearchTarget(project, symbol)
  else -> null
}
