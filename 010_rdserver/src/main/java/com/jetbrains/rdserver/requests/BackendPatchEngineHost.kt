package com.jetbrains.rdserver.requests

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.requests.PatchEngine
import com.jetbrains.rd.ide.requests.RdPatchEngine
import kotlinx.coroutines.CoroutineScope

/** A remote client's patch engine, and the scope its patch work runs in (per-client application service). */
class BackendPatchEngineHost(val scope: CoroutineScope) {
  /**
   * One engine per host, and one host per client session.
   */
  val engine: RdPatchEngine = RdPatchEngine()

  companion object {
    // Looked up on the client's session, so each client gets its own engine and scope.
    fun getInstance(session: ClientAppSession): BackendPatchEngineHost = session.getService(BackendPatchEngineHost::class.java)
  }
}

/** The patch engine of a remote client's session. */
val ClientAppSession.engine: PatchEngine
  get() = BackendPatchEngineHost.getInstance(this).engine
