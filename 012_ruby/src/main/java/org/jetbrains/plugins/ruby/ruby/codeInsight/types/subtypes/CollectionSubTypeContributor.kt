/*
 * Decides subtyping between two non-hash collection types. First the container types are compared,
 * then the element types are compared only if the containers are subtypes. The answer is UNSURE
 * when either side is not a collection, either side is a hash, or element information is missing
 * on one side.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.subtypes

import com.intellij.util.ThreeState
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeSubTypeContributor
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RCollectionTypeBase
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RHashType

/**
 * The subtype [collection][RCollectionTypeBase]
 */
internal class CollectionSubTypeContributor: RTypeSubTypeContributor {
  override fun isSubTypeOf(child: RType, parent: RType): ThreeState {
    if (parent !is RCollectionTypeBase || child !is RCollectionTypeBase) {
      return ThreeState.UNSURE
    }
    // Hash has a custom logic
    if (child is RHashType || parent is RHashType) {
      return ThreeState.UNSURE
    }
    // A NO or UNSURE for the container types is returned as the final answer. Only YES goes on to
    // the element comparison.
    val subtype = RTypeUtil.isSubtype(child.originalType, parent.originalType)
    if (subtype != ThreeState.YES) {
      return subtype
    }
    // Compare element types, falling back to index types when both element types are unknown
    var childIndexType: RType = child.eachType
    var parentIndexType: RType = parent.eachType
    // Index types are used only when both each types are empty. If just one each type is known,
    // the check below fails and the result is UNSURE.
    if (RTypeUtilCore.isNullOrEmpty(childIndexType) && RTypeUtilCore.isNullOrEmpty(parentIndexType)) {
      childIndexType = child.indexType
      parentIndexType = parent.indexType
    }
    if (!RTypeUtilCore.isNullOrEmpty(childIndexType) && !RTypeUtilCore.isNullOrEmpty(parentIndexType)) {
      return RTypeUtil.isSubtype(childIndexType, parentIndexType)
    }
    return ThreeState.UNSURE
  }
}
