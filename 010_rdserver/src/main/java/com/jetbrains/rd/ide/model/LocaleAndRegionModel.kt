/*
 * Carries the language and region a client's user chose, as two strings.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.UniversalMarshaller

/** The language and region a client's user chose. */
data class LocaleAndRegionModel(val locale: String, val region: String) {
  /**
   * Reading must take the strings in the order that writing puts them: locale first, then region.
   */
  companion object : UniversalMarshaller<LocaleAndRegionModel>(
    LocaleAndRegionModel::class,
    { _, buffer -> LocaleAndRegionModel(buffer.readString(), buffer.readString()) },
    { _, buffer, value ->
      buffer.writeString(value.locale)
      buffer.writeString(value.region)
    })
}
