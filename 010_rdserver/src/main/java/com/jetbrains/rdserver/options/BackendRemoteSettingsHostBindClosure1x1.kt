package com.jetbrains.rdserver.options

import kotlinx.coroutines.CoroutineScope

/** On the event thread: the client gets its first settings session. */
internal class BackendRemoteSettingsHostBindClosure1x1(
  private val host: BackendRemoteSettingsHost,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Stored under the host's key, replacing any session the client had there.
    host.model.remoteSettingsSessions[host.key] = host.createNewSession()
  }
}
