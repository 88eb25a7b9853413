package com.intellij.cwm.plugin.following

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rdserver.debugger.BackendDebuggerHost

/** Keeps a remote client's debug sessions on the host's frame (per-client project service): each debug process shown to the client hears its frame changes. */
class BackendFollowMeDebuggerSessionListener(session: ClientProjectSession) {
  init {
    // The debugger host is looked up in this client's session.
    syncGuestWithHost(session.getService(BackendDebuggerHost::class.java))
  }

  private fun syncGuestWithHost(host: BackendDebuggerHost) {
    // view covers processes already in the map as well as those added later.
    host.processMap.view(host.serviceLifetime) { _, process, info ->
      process.session.addSessionListener(BackendFollowMeDebuggerSessionListenerSyncGuestWithHostClosure1x1(process, host, info))
    }
  }
}
