// Stand-in for the rd framework: a reactive entity with an id on the wire.
package com.jetbrains.rd.framework.base

import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.util.string.IPrintable

interface IRdBindable : IPrintable {
  var rdid: RdId

  /** A copy with the same state that shares nothing reactive with this one. */
  fun deepClone(): IRdBindable
}
