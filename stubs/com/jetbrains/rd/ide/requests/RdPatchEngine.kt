// Stand-in for the rd platform: the patch engine of one client. Sessions nest; a closed session's changes go to the
// [patches] signal as one patch, unless the session was an accumulating one (its opener took them).
package com.jetbrains.rd.ide.requests

import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.util.reactive.Signal

class RdPatchEngine : PatchEngine {
  private val sessions = ArrayDeque<PatchSession>()

  /** The patches of the closed sessions, in order. */
  val patches: Signal<RdPatch> = Signal()

  val currentSession: PatchSession?
    get() = synchronized(sessions) { sessions.lastOrNull() }

  override val hasActivePatch: Boolean
    get() = currentSession != null

  override val currentChangeScope: PatchChangeScope
    get() = (currentSession ?: error("No patch session is open")).changeScope

  override fun softAssertThereIsNoActivePatch(message: String) {
    if (hasActivePatch) logger<RdPatchEngine>().error(message)
  }

  fun openSession(name: String): PatchSession = open(PatchSession(name, isAccumulating = false))

  override fun openAccumulatingSession(isUndoRedo: Boolean, name: String): PatchSessionToken {
    val session = open(PatchSession(name, isAccumulating = true))
    return PatchSessionToken(session) {
      synchronized(sessions) { sessions.remove(session) }
    }
  }

  override fun closeCurrentSession(name: String) {
    val session = synchronized(sessions) { sessions.removeLastOrNull() } ?: return
    val patch = session.buildPatchAndClear()
    if (!session.isAccumulating && patch.items.isNotEmpty()) patches.fire(patch)
  }

  private fun open(session: PatchSession): PatchSession {
    synchronized(sessions) { sessions.addLast(session) }
    return session
  }
}
