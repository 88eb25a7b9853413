// Stand-in for the rd platform: the changes of one patch session, in order.
package com.jetbrains.rd.ide.requests

import com.jetbrains.rd.ide.model.RdPatchItem

class PatchChangeScope {
  private val changes = ArrayList<RdPatchItem>()

  fun pushChange(item: RdPatchItem) {
    synchronized(changes) { changes.add(item) }
  }

  fun takeChanges(): List<RdPatchItem> = synchronized(changes) { changes.toList().also { changes.clear() } }
}
