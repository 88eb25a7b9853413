/*
 * Resolves a serialized module-or-class type. It first resolves the original type it wraps, then
 * checks that the result names a module or class symbol. When both checks pass, it builds the
 * module-or-class type from that symbol's own type. A failed check yields REmptyType, while input
 * of the wrong kind throws.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType

class RubyModuleOrClassTypeResolver : RubySerializableTypeResolver {
    override fun resolve(serializableType: SerializableType,
                         project: Project,
                         selfType: RType?,
                         invocationPoint: PsiElement?,
                         anchor: Symbol?,
                         nestingContext: PsiElement?): RType {
        if (serializableType !is ModuleOrClassType) {
            throw IllegalArgumentException("SerializableType must be instance of ModuleOrClassType. Actual: ${serializableType.javaClass.name}")
        }

        val originalTypeResolved = resolveType(serializableType.originalType, project, selfType, invocationPoint, anchor, nestingContext)
        // Only a symbol-backed type carries a symbol whose kind can be checked; any other resolved
        // type returns empty.
        if (originalTypeResolved !is RSymbolType) {
            return REmptyType.INSTANCE
        }

        // The kind passed to the factory below comes from the resolved symbol, not from the
        // serialized data.
        val symbolType = originalTypeResolved.symbol.type
        if (symbolType !in Types.MODULE_OR_CLASS) {
            return REmptyType.INSTANCE
        }

        // The resolved original type is passed along so the result stays tied to that symbol.
        return RTypeFactory.createModuleOrClassType(symbolType, project, originalTypeResolved)
    }
}
