/*
 * Compares two hash types by key type and then by value type. The answer is UNSURE when either
 * side is not a hash or when any of the four key and value types is null or empty.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.subtypes

import com.intellij.util.ThreeState
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeSubTypeContributor
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RHashType

/**
 * The subtype [hash][RHashType]
 */
internal class HashSubTypeContributor: RTypeSubTypeContributor {
  override fun isSubTypeOf(child: RType, parent: RType): ThreeState {
    if (parent !is RHashType || child !is RHashType) {
      return ThreeState.UNSURE
    }
    val childKeyType = child.keyType
    val parentKeyType = parent.keyType
    if (RTypeUtilCore.isNullOrEmpty(childKeyType) || (RTypeUtilCore.isNullOrEmpty(parentKeyType))) {
      return ThreeState.UNSURE
    }
    // A NO or UNSURE for the keys is the final answer. Value types are checked only when the keys
    // give YES.
    val isSubtype = RTypeUtil.isSubtype(childKeyType, parentKeyType)
    if (isSubtype != ThreeState.YES) {
      return isSubtype
    }
    val childValueType = child.valueType
    val parentValueType = parent.valueType
    if (RTypeUtilCore.isNullOrEmpty(childValueType) || RTypeUtilCore.isNullOrEmpty(parentValueType)) {
      return ThreeState.UNSURE
    }
    return RTypeUtil.isSubtype(childValueType, parentValueType)
  }
}
