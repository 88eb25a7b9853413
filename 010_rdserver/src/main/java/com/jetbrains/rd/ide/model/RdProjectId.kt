package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.UniversalMarshaller

/** A project as the protocol names it: by its location hash. */
data class RdProjectId(val value: String) {
  /**
   * The value string is the only field on the wire, and equality is by that string.
   */
  companion object : UniversalMarshaller<RdProjectId>(RdProjectId::class, { _, buffer -> RdProjectId(buffer.readString()) },
                                                       { _, buffer, id -> buffer.writeString(id.value) })
}
