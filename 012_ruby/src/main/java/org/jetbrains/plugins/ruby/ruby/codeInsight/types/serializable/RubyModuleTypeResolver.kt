/*
 * Resolves a serialized ModuleType by resolving the original type it wraps, then passing it with
 * the stored type kind to RTypeFactory.createModuleOrClassType. Any other SerializableType input
 * throws.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory

class RubyModuleTypeResolver : RubySerializableTypeResolver {
    override fun resolve(serializableType: SerializableType,
                         project: Project,
                         selfType: RType?,
                         invocationPoint: PsiElement?,
                         anchor: Symbol?,
                         nestingContext: PsiElement?): RType {
        if (serializableType !is ModuleType) {
            throw IllegalArgumentException("SerializableType must be instance of ModuleType. Actual: ${serializableType.javaClass.name}")
        }

        // The kind comes from the serialized data. Unlike RubyModuleOrClassTypeResolver, the
        // resolved original type is passed on without checking that it is a symbol type or a
        // module or class.
        val type = serializableType.type
        val originalType = resolveType(serializableType.originalType, project, selfType, invocationPoint, anchor, nestingContext)
        return RTypeFactory.createModuleOrClassType(type, project, originalType)
    }
}
