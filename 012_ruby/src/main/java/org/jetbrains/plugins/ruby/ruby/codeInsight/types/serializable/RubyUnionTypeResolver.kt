/*
 * Resolves every member of a serialized union with resolveType and folds the results pairwise with
 * RTypeUtil.union into one RType.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType

internal class RubyUnionTypeResolver: RubySerializableTypeResolver {
  override fun resolve(
    serializableType: SerializableType,
    project: Project,
    selfType: RType?,
    invocationPoint: PsiElement?,
    anchor: Symbol?,
    nestingContext: PsiElement?,
  ): RType {
    require(serializableType is UnionType) {
      "SerializableType must be instance of UnionType. Actual: ${serializableType::class.java.name}"
    }

    // An empty member list gives REmptyType. A single member is returned as resolved, with no
    // union call. Three members A, B, C are combined as union(union(A, B), C).
    return serializableType.types
      .map { type -> resolveType(type, project, selfType, invocationPoint, anchor, nestingContext) }
      .reduceOrNull { t1, t2 -> RTypeUtil.union(t1, t2) } ?: REmptyType.INSTANCE
  }
}
