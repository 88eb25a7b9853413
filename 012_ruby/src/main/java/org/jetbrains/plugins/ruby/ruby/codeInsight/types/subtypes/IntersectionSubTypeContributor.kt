/*
 * Handles subtyping when either side is an intersection type. A side that is not an intersection
 * is treated as a one-element list. Each child member is compared with every parent member, and
 * the answers decide YES, NO or UNSURE.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.subtypes

import com.intellij.util.ThreeState
import com.intellij.util.containers.ContainerUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RIntersectionType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeSubTypeContributor
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil

/**
 * The subtype [intersection][RIntersectionType]
 */
internal class IntersectionSubTypeContributor: RTypeSubTypeContributor {
  override fun isSubTypeOf(child: RType, parent: RType): ThreeState {
    if (parent !is RIntersectionType && child !is RIntersectionType) {
      return ThreeState.UNSURE
    }
    val children = (child as? RIntersectionType)?.types ?: listOf(child)
    val parents = (parent as? RIntersectionType)?.types ?: listOf(parent)

    var isAnyUnsure = false
    for (c in children) {
      // These are the distinct answers of child c against all parents. getOnlyItem gives YES only
      // when the set is exactly {YES}, that is, when c is a subtype of every parent.
      val parentSubtypes = ContainerUtil.map2Set(parents) { p -> RTypeUtil.isSubtype(c, p) }
      if (ContainerUtil.getOnlyItem(parentSubtypes) == ThreeState.YES) {
        return ThreeState.YES
      }
      // A child with any NO answer is skipped. Mixes of YES and UNSURE, or all UNSURE, mark the
      // result unsure. For example, answers {YES, UNSURE} lead to UNSURE unless another child
      // proves YES.
      if (parentSubtypes.contains(ThreeState.NO)) continue
      isAnyUnsure = true
    }
    // child type must be `YES` to parent type,
    // parent type can be `NO` to all children,
    // it's very simple solution
    return if (isAnyUnsure) ThreeState.UNSURE else ThreeState.NO
  }
}
