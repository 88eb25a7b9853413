// Stand-in for the rd platform: gathers the changes the backend makes for a client into patches, one per session.
package com.jetbrains.rd.ide.requests

interface PatchEngine {
  /** Whether a session is open. */
  val hasActivePatch: Boolean

  /** Where the changes of the open session go. */
  val currentChangeScope: PatchChangeScope

  /** Logs [message] as an error when a session is open. */
  fun softAssertThereIsNoActivePatch(message: String)

  /** Opens a session whose changes the caller takes itself (it is closed when the token is). */
  fun openAccumulatingSession(isUndoRedo: Boolean, name: String): PatchSessionToken

  /** Closes the innermost open session; its changes go out as one patch. */
  fun closeCurrentSession(name: String)
}
