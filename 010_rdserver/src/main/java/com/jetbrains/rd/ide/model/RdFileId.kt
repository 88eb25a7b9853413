package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.UniversalMarshaller

/** A file as a client names it: by its URL. */
data class RdFileId(val url: String) {
  /**
   * The URL is the only field on the wire. Two ids are equal exactly when their URL strings are
   * equal.
   */
  companion object : UniversalMarshaller<RdFileId>(RdFileId::class, { _, buffer -> RdFileId(buffer.readString()) }, { _, buffer, value -> buffer.writeString(value.url) })
}
