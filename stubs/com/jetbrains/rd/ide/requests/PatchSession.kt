// Stand-in for the rd platform: an open patch session of an engine.
package com.jetbrains.rd.ide.requests

import com.jetbrains.rd.ide.model.RdPatch

class PatchSession(val name: String, val isAccumulating: Boolean) {
  val changeScope: PatchChangeScope = PatchChangeScope()

  /** The changes so far as one patch; the session starts empty again. */
  fun buildPatchAndClear(): RdPatch = RdPatch(changeScope.takeChanges())
}
