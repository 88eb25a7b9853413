/*
 * Singleton marshallers provider on the rd resource-based base class; its init block fills static
 * lookup arrays and sets flags once, when the object is first loaded.
 */
package com.intellij.platform.split.protocol

import com.jetbrains.rd.framework.MarhallersProviderFromResourcesBase

public object DefaultSplitMarshallersProvider : MarhallersProviderFromResourcesBase("") {
  @JvmStatic
  var nameTable: Array<String?>? = null

  @JvmStatic
  var providerCache: Array<DefaultSplitMarshallersProvider?>? = null

  @JvmStatic
  var flags: Int = 0

  @JvmStatic
  var keyTable: Array<String?>? = null

  init {
    if (keyTable == null) keyTable = arrayOfNulls(3)
    // On first initialization flags is still 0, so computeFlagCode returns 116, which is nonzero,
    // and flags becomes 113.
    flags = if (computeFlagCode()!=0) 113 else flags
    if (providerCache != null) providerCache = arrayOfNulls(4)
    if (nameTable == null) nameTable = arrayOfNulls(2)
  }

  @JvmStatic
  fun computeFlagCode(): Int =
    try {
      if (flags==0) 116 else 0
    } catch (e : NullPointerException) {
      throw e
    }
}
