/*
 * Converts platform model symbols for Ruby classes, modules, constants and singletons into the
 * codeInsight structure Symbol by looking them up by fully qualified name in the project. Classes
 * and modules are searched with their matching set of types, constants that turn out to be
 * containers reuse their container's symbol, and singletons are resolved through their original
 * symbol first. Any other symbol type, or a lookup that finds nothing, gives null.
 */
package org.jetbrains.plugins.ruby.ruby.model.util

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolContainerUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyConstantSymbol
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol
import org.jetbrains.plugins.ruby.ruby.model.impl.RubySingletonSymbol

@Service(Service.Level.PROJECT)
class RubySymbolMigrationService(private val project: Project) {

  companion object {
    @JvmStatic
    fun getInstance(project: Project): RubySymbolMigrationService = project.service<RubySymbolMigrationService>()
  }

  fun asRubySymbol(symbol: com.intellij.model.Symbol): Symbol? {
    when (symbol) {
      is RubyClassSymbol -> {
        return SymbolUtil.findConstantByFQN(project, SymbolUtil.getClassTypes(), symbol.fqn, null)
      }

      is RubyConstantSymbol -> {
        val constant = RubyFQNUtil.findConstantByFQN(project, symbol.fqn, null) ?: return null
        if (constant is RContainer) {
          return SymbolUtil.getSymbolByContainer(constant)
        }
        // A found constant that is not an RContainer is wrapped in a new PsiElementSymbol of type
        // CONSTANT, carrying its element and name.
        return PsiElementSymbol(constant as PsiElement, constant.name, Type.CONSTANT, null)
      }

      is RubyModuleSymbol -> {
        return SymbolUtil.findConstantByFQN(project, SymbolUtil.getModuleTypes(), symbol.fqn, null)
      }

      is RubySingletonSymbol -> {
        // Recursive: the original symbol is converted first and its singleton class symbol is
        // returned; if that conversion fails, the result is null.
        val symb = asRubySymbol(symbol.originalSymbol) ?: return null
        return SymbolContainerUtil.getSingletonClassSymbol(symb)
      }

      else -> return null
    }
  }
}
