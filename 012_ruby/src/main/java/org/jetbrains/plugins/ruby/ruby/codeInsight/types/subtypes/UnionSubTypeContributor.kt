/*
 * Decides subtyping when either side is a union type. Each side is flattened into its member
 * types, and a non-union side becomes a one-member set. The child is a subtype only if every child
 * member is a subtype of some parent member.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.subtypes

import com.intellij.util.ThreeState
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeSubTypeContributor
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RUnionType

class UnionSubTypeContributor : RTypeSubTypeContributor {
  override fun isSubTypeOf(child: RType, parent: RType): ThreeState {
    if (parent !is RUnionType && child !is RUnionType) return ThreeState.UNSURE

    val childFlatMapped: Collection<RType> = when (child) {
      is RUnionType -> child.types
      else -> mutableSetOf(child)
    }

    val parentFlatMapped: Collection<RType> = when (parent) {
      is RUnionType -> parent.types
      else -> mutableSetOf(parent)
    }

    childLoop@ for (childItem in childFlatMapped) {
      var isAnyUnsure = false

      for (parentItem in parentFlatMapped) {
        val subtype = RTypeUtil.isSubtype(childItem, parentItem)

        if (subtype == ThreeState.YES) continue@childLoop

        if (subtype == ThreeState.UNSURE) {
          isAnyUnsure = true
        }
      }
      // The first child member without any YES match ends the check: the result is UNSURE if any
      // comparison for that member was unsure, and NO otherwise. For example, Integer|String
      // against Integer gives NO only when String against Integer is NO.
      return if (isAnyUnsure) {
        ThreeState.UNSURE
      } else {
        ThreeState.NO
      }

    }

    // Reached once every child member found a YES match; an empty child union also lands here.
    return ThreeState.YES
  }
}
